package com.jaltator.mimibox.Data;

/**
 * One recorded video of an anchor. vdoName is the playable URL, key the id used to delete it,
 * picName the cover picture; isSelect only marks the row chosen in a list.
 */
public class VodData {
    public String vdoId = "";
    public String vdoName = "";
    /**
     * Deleting a video uses key, not vdoId.
     */
    public String key = "";
    public String title = "";
    public String createdTime = "";
    public String picName = "";
    /**
     * List state only, false by default; it is not part of the video's data.
     */
    public boolean isSelect = false;

    public String getVdoId() {
        return vdoId;
    }

    public String getVdoName() {
        return vdoName;
    }

    /**
     * Replaces the playable URL.
     */
    public void setVdoName(String vdoName) {
        this.vdoName = vdoName;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getPicName() {
        return picName;
    }
}
