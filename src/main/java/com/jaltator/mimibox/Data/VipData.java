/*
 * Holds one money string and its description, both set by the constructor.
 */
package com.jaltator.mimibox.Data;

public class VipData {
	public String describe; 
	public String money;
	
	public VipData(String mMoney, String mDescribe) {
		money = mMoney;
		describe = mDescribe;
	}

}
