/*
 * Decodes the content part of an action command into a table of values, and maps a numeric
 * category back to its ACTION_CATEGORY. XMPPMessageParser.parsing calls both with the pieces it
 * has cut from a message and hands the resulting table to its callback. Content pieces are
 * separated by the $[MSG marker.
 */
package com.jaltator.mimibox.XmppUtil;

import com.jaltator.mimibox.Util.LogUtil;

import java.util.Hashtable;

/*
 * Action 資料型態
 * [encryption]                                 1 byte, 加密方式
 * [version]                                       1 byte, 版本資訊
 * [cmd type]                                  2 byte, 命令類型
 * [action category]                          2 byte, 動作類型
 * [content]                                    欲傳遞的資料內容, 變動性 byte
 */
public class XMPPActionParser extends XMPPCommandParser {
	/**
	 * The ordinal of each constant is its wire value, so the order must not change; SendGift, for
	 * example, is 5 and is written as "05".
	 */
	public enum ACTION_CATEGORY {
        None,
		Heart,
		Attention,
		ShareVideo,
		Rank,
		SendGift
    }
		
	public XMPPActionParser() {
		cmdType = CMD_TYPE.XMPPCommandAction;
	}
	
	public static Hashtable<String, Object> parse(int aEncryptionType, int aVersionCode, ACTION_CATEGORY aActionType, String aContent) throws Exception
	{
		Hashtable<String, Object> actionContentHashTb = null;
		if(aContent != null || aContent.length()>0)
		{
			String[] actionContentArray = null;
			// A leading marker is dropped before splitting, so "$[MSGx" gives ["x"] rather than an
			// empty first piece, while "a$[MSGb" gives ["a","b"].
			if(aContent.startsWith(XMPPMessageParser.XMPP_MESSAGE_IDENTIFY)){
				actionContentArray = aContent.substring(XMPPMessageParser.XMPP_MESSAGE_IDENTIFY.length()).split(XMPPMessageParser.KEYWORD_CONTENT_SPLITER);			
			}else{
				actionContentArray = aContent.split(XMPPMessageParser.KEYWORD_CONTENT_SPLITER);			
			}
			// Content made only of markers, such as "$[MSG$[MSG", splits into an empty array and
			// throws below.
			if(actionContentArray != null && actionContentArray.length>0)
			{
				actionContentHashTb = new Hashtable<String, Object>();
				switch (aActionType) {
				case Heart:
					LogUtil.d("XMPP", "ACTIONTYPE: Heart");
					actionContentHashTb.put(XMPPMessageParser.KEY_HASHTABLE_CONTENT, actionContentArray[0]);
					actionContentHashTb.put(XMPPMessageParser.KEY_HASHTABLE_VERSIONCODE, aVersionCode);
					break;

				// Attention and ShareVideo return an empty table.
				case Attention:
					LogUtil.d("XMPP", "ACTIONTYPE: Attention");
					break;
					
				case ShareVideo:
					LogUtil.d("XMPP", "ACTIONTYPE: ShareVideo");
					break;
					
				case Rank:
					LogUtil.d("XMPP", "ACTIONTYPE: Rank");
					actionContentHashTb.put(XMPPMessageParser.KEY_HASHTABLE_CONTENT, actionContentArray[0]);
					actionContentHashTb.put(XMPPMessageParser.KEY_HASHTABLE_VERSIONCODE, aVersionCode);
					break;
					
				// Needs at least two pieces: the first is the gift type and the second is stored
				// as the content, so "a$[MSGb" gives type "a" and content "b".
				case SendGift:
					if(actionContentArray.length < 2)
					{
						throw new Exception("data length is not same as define length");
					}
					LogUtil.d("XMPP", String.format("ACTIONTYPE: SendGift 種類：%s, 數量：%s ", actionContentArray[0], actionContentArray[1]));
					actionContentHashTb.put(XMPPMessageParser.KEY_HASHTABLE_NEWVER_GIFT_TYPE, actionContentArray[0]);
					actionContentHashTb.put(XMPPMessageParser.KEY_HASHTABLE_CONTENT, actionContentArray[1]);
					actionContentHashTb.put(XMPPMessageParser.KEY_HASHTABLE_VERSIONCODE, aVersionCode);
					break;

				default:
					break;
				}
			}else{
				throw new Exception("data length is not same as define length");
			}
		}else{
			throw new Exception("data length is not same as define length");
		}
		return actionContentHashTb;
	}
	
	/**
	 * Returns the constant whose ordinal equals the parsed number, or null when none matches;
	 * non-numeric text makes Integer.parseInt throw NumberFormatException.
	 */
	public static ACTION_CATEGORY parseActionType(String aValue)
	{
		int value = Integer.parseInt(aValue);
		ACTION_CATEGORY NowType = null;
		for(ACTION_CATEGORY type : ACTION_CATEGORY.values())
		{
			if(type.ordinal() == value)
			{
				NowType = type;
				break;
			}
		}
		
		return NowType;
	}
	
}
