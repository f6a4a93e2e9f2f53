/*
 * Holds only a liveList of UserInforData, without the type or ad lists that HomePageFirstData
 * carries.
 */
package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class HomePageOtherData {

	public ArrayList<UserInforData> liveList;
}
