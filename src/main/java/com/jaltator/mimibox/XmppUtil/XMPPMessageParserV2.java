package com.jaltator.mimibox.XmppUtil;

/*
 * 訊息 資料型態 ver 2
 * [headerIdentify]                          2 byte, 標記值, 用來識別
 * [encryption]                                         1 byte, 加密方式
 * [version]                                               1 byte, 版本資訊
 * [command]
 */
public class XMPPMessageParserV2 extends XMPPMessageParser
{
	/**
	 * This field only hides the parent's constant; inherited code such as toMessage still reads
	 * XMPPMessageParser.VERSION.
	 */
	private static final int VERSION = XMPPMESSAGE_V2;
}
