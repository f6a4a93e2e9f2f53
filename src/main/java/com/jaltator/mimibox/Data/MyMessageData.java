/*
 * Models a message reply. data holds a page number and two message lists, and qbsysMeg entries
 * carry a code alongside the time and text that sysMeg has.
 */
package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class MyMessageData {

	public class sysMeg {
		public String createdTime = "";
		public String sysMsg = "";
	}
	public class qbsysMeg {
		public String createdTime = "";
		public String sysMsg = "";
		public String code = "";
	}
	public class messageData {
		public ArrayList<sysMeg> sysMsgList;
		public ArrayList<qbsysMeg> qbSysMsgList;
		public int page;
	}
	
	public messageData data;
	
}
