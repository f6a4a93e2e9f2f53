/*
 * Models a reply with a type string and a data block holding a live list and an h5URL string.
 */
package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class HotListData {

	public class HotData {
		public ArrayList<UserInforData> liveList;
		public String h5URL;
	}

	public String type;
	public HotData data;

}
