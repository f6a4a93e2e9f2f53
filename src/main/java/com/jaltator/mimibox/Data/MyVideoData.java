/*
 * Models a video list reply. data holds videoList, where each entry gives a key, picture and video
 * names, title, creation time and a text isDeleted value.
 */
package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class MyVideoData {
	
	public class VideoData {
		public String key;
		public String picName;
		public String vdoName;
		public String title;
		public String createdTime;
		public String isDeleted;
	}
	
	public class CountData {
		public ArrayList<VideoData> videoList;
	}
	
	public CountData data;
	
}
