/*
 * Holds the disList of DisListData groups.
 */
package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class DiscoverData {

	public ArrayList<DisListData> disList;

}
