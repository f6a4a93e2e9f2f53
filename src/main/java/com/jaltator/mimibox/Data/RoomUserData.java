package com.jaltator.mimibox.Data;

/**
 * One user in a chat room, read from the occupant nick "userId:userName:vip:userPic".
 */
public class RoomUserData {
    /**
     * All fields are null or false until filled from the nick.
     */
    public String userId;
    public String userName;
    public String userPic;
    public boolean isVip;
}
