/*
 * Groups a list of UserListData under one numeric vjTypeId.
 */
package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class DisListData {
	public int vjTypeId;
	public ArrayList<UserListData> userList;

}
