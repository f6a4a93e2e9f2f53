/*
 * Describes a reply carrying a success flag, client version, live address and a list of users.
 * Each LiveUserInfo holds account, VIP, money and live-state fields. A nested Gson deserializer
 * maps a primitive JSON value to null and hands anything else back to Gson as JsonUserData.
 */
package com.jaltator.mimibox.Data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LiveUserData {
	public boolean isSuccessFlag;
	public String clientVersion;
	public String liveUrl;

	public ArrayList<LiveUserInfo> usersList;

	@Override
	public String toString() {
		// Prints only usersList, under a label that names LiveUserInfo and userInfo, and leaves
		// the other fields out.
		return "LiveUserInfo [userInfo=" + usersList + "]";
	}

	public class LiveUserInfo {
		public int giftGoin;
		public String userAlias;
		public String vipValidThru;
		public int starLevel;
		public int eMoney;
		public String liveTime;
		public String vipValidFrom;
		public String userPic;
		public int redCnt;
		public String userPass;
		public String trId;
		public String vipTypeId;
		public int gotRedCnt;
		public String userAccount;
		public String familyId;
		public String isLiveFlag;
		public String familyName;
		public String userId;
		public String updatedTime;
		public int attendance;
		public int userTypeId;
		public String isVipFlag;
		public String videoKey = "";
	}

	/**
	 * Being an inner class, an instance needs an enclosing LiveUserData, as in outer.new
	 * UserDataJsonDeserializer().
	 */
	public class UserDataJsonDeserializer implements JsonDeserializer<LiveUserData> {

		@Override
		public LiveUserData deserialize(JsonElement element,
				Type type, JsonDeserializationContext context)
				throws JsonParseException {
			// a primitive value means no user data was sent
			return element.isJsonPrimitive() ? null
					: (LiveUserData) context.deserialize(element, JsonUserData.class);
		}

	}

	/**
	 * Deserializing as this subclass rather than LiveUserData keeps Gson from calling a
	 * deserializer registered for exactly LiveUserData again on the same element, which would
	 * recurse.
	 */
	class JsonUserData extends LiveUserData {
	}
}
