package com.jaltator.mimibox.Data;

/**
 * Stored login id and password (UserInfor_Pref, key loginDataKey), used for auto-login and
 * re-login.
 */
public class UserLoginData {
    public String userId;
    /**
     * Kept exactly as entered, so auto-login can send it again unchanged.
     */
    public String userPw;

    public UserLoginData(String userId, String userPw) {
        this.userId = userId;
        this.userPw = userPw;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserPw() {
        return userPw;
    }
}
