/*
 * Holds liveList, vjTypeList and adList together, three lists of different entry types.
 */
package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class HomePageFirstData {

	public ArrayList<UserInforData> liveList;
	public ArrayList<VjTypeListData> vjTypeList;
	public ArrayList<RecommendAdData> adList;
}
