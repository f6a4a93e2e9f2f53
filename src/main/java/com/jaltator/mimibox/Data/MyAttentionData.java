package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class MyAttentionData {
	public ArrayList<UserInforData> guanzhuList;
}
