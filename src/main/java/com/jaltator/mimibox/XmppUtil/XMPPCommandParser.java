/*
 * Defines the command types whose ordinals form the two-hex-digit command field of a message, and
 * turns a parsed number back into one.
 */
package com.jaltator.mimibox.XmppUtil;

/*
 * 命令 資料型態
 * [cmd type]                                  2 byte, 命令類型
 * [content]                                    內容依命令類型而有不同的資料結構
 */
public class XMPPCommandParser {
	public static final String PARSE_MESSAGE_HEAD = "\\$\\]";

	public enum CMD_TYPE {
        XMPPCommandNone,
        XMPPCommandUpdateUserData,
        XMPPCommandChat,
        XMPPCommandAction,
        XMPPSystemMessage,
    }
	
	protected CMD_TYPE cmdType = CMD_TYPE.XMPPCommandNone;

	/**
	 * Returns null for a number with no matching ordinal, such as 5 or more.
	 */
	public static CMD_TYPE parseCmdType(String aValue)
	{
		int value = Integer.parseInt(aValue);
		CMD_TYPE NowType = null;
		for(CMD_TYPE type : CMD_TYPE.values())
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
