/*
 * Two public string fields with no defaults, so both start null.
 */
package com.jaltator.mimibox.Data;

public class WeiXinPayBackData {
	public String isSuccessFlag;
	public String curMoney;
}
