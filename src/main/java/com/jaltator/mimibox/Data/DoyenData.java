package com.jaltator.mimibox.Data;

/**
 * One featured anchor ("doyen") of the recommend page. isLive 1 plays liveUrl, otherwise videoURL;
 * roomTypeId 0 open, 1 password, 2 ticket, 3 both.
 */
public class DoyenData {
    public String userId = "";
    public String userAlias = "";
    public String userPic = "";
    /**
     * Only the URL that isLive selects gets played, so the other may be empty.
     */
    public int isLive = 0;
    public String liveUrl = "";
    public String videoURL = "";
    public String roomTitle = "";
    public String roomPassword = "";
    public int roomTypeId = 0;

    public int getRoomTypeId() {
        return roomTypeId;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public String getUserPic() {
        return userPic;
    }
}
