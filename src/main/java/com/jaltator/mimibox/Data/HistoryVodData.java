/*
 * Holds a list of VodData entries under videoList.
 */
package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class HistoryVodData {

	public ArrayList<VodData> videoList;

}
