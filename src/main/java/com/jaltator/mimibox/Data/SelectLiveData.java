package com.jaltator.mimibox.Data;

/**
 * Room lookup reply (ParseLiveListData.parseGetRoomInf): the room and the server that hosts it.
 */
public class SelectLiveData {
    public RoomInfo roomInfo;
    /**
     * Read as a field; only roomInfo has a getter.
     */
    public String mimiServer;

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }
}
