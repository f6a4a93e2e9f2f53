/*
 * Models a startup reply. data holds upgrade and version fields plus a master block of service
 * addresses and an app notice with text and picture.
 */
package com.jaltator.mimibox.Data;

public class EnterPicData {

	public InData data;
	/**
	 * Package-private, unlike the other fields.
	 */
	String type;
	
	public class NoticeData {
		public String body = "";
		public String pic = "";
	} 
	public class MasterData {
		public String japi_url = "";
		public String master_url = "";
		public String pay_url = "";
		public String plat_url = "";
		public String share_url = "";
		public String xmpp_url = "";
		public NoticeData app_notice;
	} 
	public class InData {
		public int cluster_status = 0;
		public String download_url = "";
		public String latest_upgrade = "";
		public String latest_version = "0";
		public String need_upgrade = "";
		public String vj_lastest_version = "";
		public MasterData master;
	}
}
