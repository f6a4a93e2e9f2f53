/*
 * Models a paged fans reply. data carries the page number and a list of FansData, each pairing a
 * UserInfos room and user record with an isFans value.
 */
package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class MyFansData {
	
	public class FansData {
	
		public UserInfos userInfo;
		public int isFans;
	}
	
	public class CountData {
		public int page;	//当前页码
		public ArrayList<FansData> fansList;
	}
	
	/**
	 * Initializers give empty strings and zeros when an instance is built by its constructor; as
	 * an inner class it needs an enclosing MyFansData.
	 */
	public class UserInfos {
		public String extId="";
		public String roomTitle="";
		public long startedTime=0;
		public int userCount=0;
		public int roomTypeId=0;
		public int isLive=0;
		public int isReplay=0;
		public String userId="";
		public String userTypeId="";
		public String profilePic="";
		public String vjTypeId="";
		public String accountType="";
		public String roomPassword="";
		public String vjSubtypeId="";
		public String userPic="";
		public String userAlias="";
		public int starLevel=0;
		public int giftCount=0;
		public int payment=0;
		public String roomPic="";
		public int roomStatus=0;
		public String videoURL="";
		public String videoKey = "";
        public String roomPaymentTypeId="";
        public String liveUrl="";
	}
	
	public String type;
	public CountData data;
	
}
