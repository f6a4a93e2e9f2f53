package com.jaltator.mimibox.Constants;

/**
 * Online-user data of a live room, cached by ServerData_Pref (key Street_Star_UserData); no code
 * reads its content.
 */
public class StreetStarUserData {
}
