package com.jaltator.mimibox.Constants;

/**
 * Live data cached by ServerData_Pref (key Street_Star_LiveData); no code reads its content.
 */
public class StreetStarLiveData {
}
