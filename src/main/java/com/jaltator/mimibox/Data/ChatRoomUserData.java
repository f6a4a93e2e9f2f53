package com.jaltator.mimibox.Data;

/**
 * A chat room user the private-chat list can pick.
 */
public class ChatRoomUserData {
    private String userName;
    private String userId;

    /**
     * Both values are fixed here; there are no setters.
     */
    public ChatRoomUserData(String userName, String userId) {
        this.userName = userName;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
