package com.jaltator.mimibox.Data;

import java.util.ArrayList;

/**
 * One followed user of the getLikedUser reply (attentionList).
 */
public class MyAttentionData {
	public ArrayList<UserInforData> guanzhuList;
	public String userId = "";
	public String userTypeId = "";
	public String userPic = "";
	public String userAlias = "";
}
