/*
 * Builds and reads the text format sent as XMPP chat bodies, and feeds room join and leave events
 * into the screen's user table. toMessage writes "$]", one hex digit of encryption, one of
 * version, two of command and two of category, then the content pieces joined by "$[MSG". parse
 * splits an incoming body at each "$]" and hands every segment to parsing, which reads the fields
 * back by the same widths and passes action content to XMPPActionParser, reporting each segment to
 * the callback. getMessageFromUserInfo decodes a participant address for the add and remove
 * helpers that RoomUserStatusListener calls.
 */
package com.jaltator.mimibox.XmppUtil;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jaltator.mimibox.Activity.LiveRoomActivity;
import com.jaltator.mimibox.Activity.RecordActivity;
import com.jaltator.mimibox.Util.DigitTransferUtil.DigitTransferUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.ObjectTransferTool.ObjectTool;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;

/*
 * 訊息 資料型態 ver 1
 * [headerIdentify]                          2 byte, 標記值, 用來識別
 * [encryption]                                         1 byte, 加密方式
 * [version]                                               1 byte, 版本資訊
 * [command]
 *
 ************************************************* command *************************************************
 * [command type]                                    2 byte, 命令類型
 * [content]                                           內容依命令類型而有不同的資料結構
 ************************************************* command *************************************************/
public class XMPPMessageParser {
	protected static final int XMPPMESSAGE_V1 = 1;
	protected static final int XMPPMESSAGE_V2 = 2;
	public static final int VERSION = XMPPMESSAGE_V1;
	public static final String XMPP_HEADER_IDENTIFY = "$]";									// XMPP訊息標頭識別
	public static final String XMPP_MESSAGE_IDENTIFY = "$[MSG";								// XMPP訊息主體內容識別
	/**
	 * Regex-escaped forms of the two markers, because String.split takes a regular expression in
	 * which $ and [ are special.
	 */
	public static final String KEYWORD_MESSAGE_SPLITER = "\\$\\]";		// 解析訊息分隔識別字
	public static final String KEYWORD_CONTENT_SPLITER = "\\$\\[MSG";		// 解析訊息主體內容分隔識別字
	
	public static final int LENGTH_MESSAGE_HEAD = XMPP_HEADER_IDENTIFY.length();				// 訊息標頭長度
	/**
	 * Equals 2 marker characters plus 1 encryption, 1 version, 2 command and 2 category
	 * characters.
	 */
	public static final int LENGTH_HEADER = 8;			// 訊息標頭+各項主體資訊長度
	public static final int LENGTH_ENCRYPTION = 1;		// 加密方式長度
	public static final int LENGTH_VERSION = 1;			// 版本資訊長度
	public static final int LENGTH_CMD = 2;				// 命令類型長度
	public static final int LENGTH_CATEGORY = 2;		// 動作類型長度
	
	public static final String KEY_MAP_USER_ID = "UserId";
	public static final String KEY_MAP_USER_ALIAS = "UserAlias";
	public static final String KEY_MAP_USER_PIC = "UserPic";
	public static final String KEY_MAP_USER_IS_VIPFLAG = "UserIsVip";

	/**
	 * Keys of the table that XMPPActionParser.parse fills and the parse callback receives.
	 */
	public static final String KEY_HASHTABLE_CONTENT = "KEY_HASHTABLE_CONTENT";
	public static final String KEY_HASHTABLE_VERSIONCODE = "KEY_HASHTABLE_VERSIONCODE";
	public static final String KEY_HASHTABLE_NEWVER_GIFT_TYPE = "KEY_HASHTABLE_NEWVER_GIFT_TYPE";

	/**
	 * Called once for each non-empty segment, so one body can produce several calls.
	 */
	public interface XMPPParseCallback
	{
		public void onSucess(XMPPCommandParser.CMD_TYPE aCmdType, XMPPActionParser.ACTION_CATEGORY aActionType, Hashtable<String, Object> actionContentHashTable);
		public void onFail(Exception e);
	}
	
	public interface GetFromUserInfoCallback
	{
		public void onSucess(String userId, String alias, String imgId, String isVip);
		public void onFail(Exception e);
	}
	
	/**
	 * Walks the body one segment at a time: each pass drops the text up to and including the next
	 * "$]" and takes what follows, up to the next marker, as one segment. For "$]0103011$]010305a"
	 * the segments are "0103011" and "010305a". Any "$]" inside content also ends a segment, text
	 * before the first marker is ignored, and the loop stops when no marker is left.
	 */
	public void parse(String aMessage, XMPPParseCallback aCallback)
	{
		LogManagers.d(String.format("XMPP: FullMessage: %s", aMessage));
		String parsemessage = new String(aMessage);
		while(parsemessage.length()>0)
		{
			int index = parsemessage.indexOf(XMPPMessageParser.XMPP_HEADER_IDENTIFY);
			LogManagers.d(String.format("XMPP: parse HEADER_CHECK_IDENTIFY: %d", index));
			if(index != -1)
			{
				parsemessage = parsemessage.substring(index + XMPPMessageParser.XMPP_HEADER_IDENTIFY.length());
				LogManagers.d(String.format("XMPP: parse after substring %s", parsemessage));
				String NowParamString = null;
				int metaDataEndIndex = parsemessage.indexOf(XMPPMessageParser.XMPP_HEADER_IDENTIFY);
				if(metaDataEndIndex == -1)
				{
					NowParamString = parsemessage;
					parsemessage = "";
				}else{
					NowParamString = parsemessage.substring(0, metaDataEndIndex);
					// The remainder keeps its leading "$]", so the next pass finds it at index 0.
					parsemessage = parsemessage.substring(metaDataEndIndex);
				}
				
				// Two markers in a row give an empty segment, which is skipped without a callback.
				if(NowParamString.length()>0)
				{
					parsing(NowParamString, aCallback);
				}
			}else{
				break;
			}
		}
	}
	
	/**
	 * Reads fixed-width fields from the front: 1 encryption, 1 version, 2 command and 2 category
	 * characters, and everything after them is the content. For "010305a$[MSGb" that is "0", "1",
	 * "03", "05" and "a$[MSGb". Each field's hex text goes through DigitTransferUtil before it is
	 * matched, and a segment too short for a field is reported through onFail, naming that field.
	 */
	private void parsing(String aMessage, XMPPParseCallback aCallback)
	{
		LogManagers.d(String.format("XMPP: StartParsingXMPP: %s", aMessage));
		String parseString = aMessage;
		if(parseString.length() >= LENGTH_ENCRYPTION)
		{
			String encryptionHexString = parseString.substring(0, LENGTH_ENCRYPTION);
			String encryptionDecimalString = DigitTransferUtil.hexStringToDecimalString(encryptionHexString);
			int encryption = ObjectTool.toInt(encryptionDecimalString, 0);
			
			parseString = parseString.substring(LENGTH_ENCRYPTION);
			if(parseString.length() >= LENGTH_VERSION)
			{
				String versionHexString = parseString.substring(0, LENGTH_VERSION);
				String versionDecimalString = DigitTransferUtil.hexStringToDecimalString(versionHexString);
				int versionCode = ObjectTool.toInt(versionDecimalString, 0);
				
				parseString = parseString.substring(LENGTH_VERSION);
				if(parseString.length() >= LENGTH_CMD)
				{
					String cmdHexString = parseString.substring(0, LENGTH_CMD);
					String cmdDecimalString = DigitTransferUtil.hexStringToDecimalString(cmdHexString);
					
					parseString = parseString.substring(LENGTH_CMD);
					if(parseString.length() >= LENGTH_CATEGORY)
					{
						String categoryHexString = parseString.substring(0, LENGTH_CATEGORY);
						String categoryDecimalString = DigitTransferUtil.hexStringToDecimalString(categoryHexString);
						
						String contentString = parseString.substring(LENGTH_CATEGORY);
						LogManagers.d(String.format("XMPP Encryption: %d, versionCode: %d", encryption, versionCode));
						LogManagers.d(String.format("XMPP CmdType: %s, CategoryType: %s", cmdDecimalString, categoryDecimalString));
						
						Log.d("XMPP", String.format("CONTENT parse %s", contentString));

						// Command and category are looked up by ordinal; an unmatched command
						// becomes a failure, while a null category is passed on as it is.
						XMPPCommandParser.CMD_TYPE cmdType = XMPPCommandParser.parseCmdType(cmdDecimalString);
						XMPPActionParser.ACTION_CATEGORY actiontType = XMPPActionParser.parseActionType(categoryDecimalString);
						// Starts empty, so command types other than action report success with an
						// empty table.
						Hashtable<String, Object> actionContentHashtable = new Hashtable<String, Object>();
						Exception NowException = null;
						if(cmdType == null)
						{
							NowException = new Exception(String.format("Unknown command type data(%s)", aMessage));
						}
						else switch (cmdType)
						{
							case XMPPCommandNone:
								Log.d("XMPP", "CommandTYPE: XMPPCommandNone");
								break;
	
							case XMPPCommandUpdateUserData:
								Log.d("XMPP", "CommandTYPE: XMPPCommandUpdateUserData");
								break;
								
							case XMPPCommandChat:
								Log.d("XMPP", "CommandTYPE: XMPPCommandChat");
								break;
								
							case XMPPCommandAction:
								Log.d("XMPP", "CommandTYPE: XMPPCommandAction");
								// A failure in the action content, such as a SendGift with only
								// one piece, is caught and reported through onFail, so the loop in
								// parse goes on to the next segment.
								try {
									actionContentHashtable = XMPPActionParser.parse(encryption, versionCode, actiontType, contentString);
								} catch (Exception e) {
									NowException = e;
								}						
								break;

							default:
								break;
						}
						
						if(aCallback!=null)
						{
							if(NowException!=null)
							{
								aCallback.onFail(NowException);
							}else{
								aCallback.onSucess(cmdType, actiontType, actionContentHashtable);
							}
						}
					}else{
						aCallback.onFail(new Exception(String.format("Data length is not enough to get category id value data(%s)", aMessage)));
					}
				}else{
					aCallback.onFail(new Exception(String.format("Data length is not enough to get command type data(%s)", aMessage)));
				}
			}else{
				aCallback.onFail(new Exception(String.format("Data length is not enough to get version code data(%s)", aMessage)));
			}
		}else{
			aCallback.onFail(new Exception(String.format("Data length is not enough to get encryption type data(%s)", aMessage)));
		}
	}
	
	/**
	 * Builds one message with encryption 0 and version VERSION; for XMPPCommandAction with
	 * SendGift and the pieces "a" and "b" the result is "$]010305a$[MSGb".
	 */
	public String toMessage(XMPPCommandParser.CMD_TYPE aCmdType, XMPPActionParser.ACTION_CATEGORY aActionType, String... aMessage)
    {
        //標記值
        String messageData = XMPP_HEADER_IDENTIFY;
        
        //加密方式
        int metaAES = 0;
        // Integer.toHexString(0) is "0", a single character, matching LENGTH_ENCRYPTION in
        // parsing.
        String metaHeadEncryption = Integer.toHexString(metaAES);
        messageData += metaHeadEncryption;

        //版本代碼
        int versionCode = VERSION;
        String hexVerForWebService = Integer.toHexString(versionCode);
        messageData += hexVerForWebService;
        
        String hexCmdForWebService = Integer.toHexString(aCmdType.ordinal());
        if(hexCmdForWebService == null || hexCmdForWebService.equals(""))
        {
        	return "";
        }
        // Pads a one-digit hex ordinal to the two characters that parsing reads, so 3 becomes
        // "03".
        if(hexCmdForWebService.length() == 1){
        	hexCmdForWebService = String.format("0%s", hexCmdForWebService);
		}
        messageData += hexCmdForWebService;
    
        String hexCatForWebService = Integer.toHexString(aActionType.ordinal());
        if(hexCatForWebService == null || hexCatForWebService.equals(""))
        {
        	return "";
        }
        if(hexCatForWebService.length() == 1){
        	hexCatForWebService = String.format("0%s", hexCatForWebService);
		}
        messageData += hexCatForWebService;
        
        String content = "";
        // The first piece is written as it is and each later one is preceded by "$[MSG"; with no
        // pieces the message ends after the category.
        if(aMessage!=null && aMessage.length >0)
        {
	        StringBuilder strBuilder = new StringBuilder(aMessage[0]);
	        for(int i=1; i<aMessage.length; i++)
	        {
	        	strBuilder.append(String.format("%s%s", XMPP_MESSAGE_IDENTIFY, aMessage[i]));
	        }
	    	content = strBuilder.toString();
        }
        
        messageData += content;
        
        LogManagers.d(String.format("XMPP SendMessage: %s", messageData));
        
        return messageData;
    }
	
	/**
	 * Only a LiveRoomActivity has its table cleared; other contexts are left alone.
	 */
	protected void clearHashtable(Context context){
		if(context != null && context instanceof LiveRoomActivity){
			((LiveRoomActivity)context).clearHashtable();
		}
	}
	
	/**
	 * Decodes the participant address and, when the context is a live or record screen that is not
	 * finishing and the decoded user id is not empty, passes the four decoded fields to that
	 * screen's table.
	 */
	protected void addUserToHashtable(Context context, String fromMessage){
		String[] userInfoArray = getMessageFromUserInfo(fromMessage);
		if(context != null && !((Activity)context).isFinishing()){
			if(userInfoArray != null && userInfoArray[0] != null && !userInfoArray[0].equals("")){
				if(context instanceof LiveRoomActivity){
					((LiveRoomActivity)context).addRoomUserHashtable(userInfoArray[0], userInfoArray[1], userInfoArray[2], userInfoArray[3]);
				}else if(context instanceof RecordActivity){
					((RecordActivity)context).addRoomUserHashtable(userInfoArray[0], userInfoArray[1], userInfoArray[2], userInfoArray[3]);
				}
			}
		}
	}
	
	/**
	 * Same checks as addUserToHashtable, but removes the decoded user from the screen's table.
	 */
	protected void removeUserFromHashtable(Context context, String fromMessage){
		String[] userInfoArray = getMessageFromUserInfo(fromMessage);
		if(context != null && !((Activity)context).isFinishing()){
			if(userInfoArray != null && userInfoArray[0] != null && !userInfoArray[0].equals("")){
				if(context instanceof LiveRoomActivity){
					((LiveRoomActivity)context).removeUserFromHashtable(userInfoArray[0], userInfoArray[1], userInfoArray[2], userInfoArray[3]);
				}else if(context instanceof RecordActivity){
					((RecordActivity)context).removeUserFromHashtable(userInfoArray[0], userInfoArray[1], userInfoArray[2], userInfoArray[3]);
				}
			}
		}
	}
	
	/**
	 * Takes the text after the first slash and splits it on colons; at least four pieces are
	 * needed, and each of the first four is URL-decoded as UTF-8. For "room/u1:al:p9:0" the result
	 * is ["u1","al","p9","0"]. With no slash or fewer than four pieces it returns null, and
	 * because of the decoding a field may carry a colon as %3A.
	 */
	public static String[] getMessageFromUserInfo(String fromMessage){
		String[] mArray = null;
		String[] fromSplashArray = fromMessage.split("\\/");
		if(fromSplashArray != null && fromSplashArray.length >= 2){
			String[] fromUserArray = fromSplashArray[1].split("\\:");
			if(fromUserArray != null && fromUserArray.length >= 4){
				try {
					mArray = new String[4];
					mArray[0] = URLDecoder.decode(fromUserArray[0], "UTF-8");
					mArray[1] = URLDecoder.decode(fromUserArray[1], "UTF-8");
					mArray[2] = URLDecoder.decode(fromUserArray[2], "UTF-8");
					mArray[3] = URLDecoder.decode(fromUserArray[3], "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					mArray = null;
				}
			}
		}
		return mArray;
	}
}
