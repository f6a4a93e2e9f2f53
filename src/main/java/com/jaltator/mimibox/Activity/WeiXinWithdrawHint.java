/*
 * Shows the withdrawal hint layout, and complete closes the activity with finish.
 */
package com.jaltator.mimibox.Activity;

import android.os.Bundle;
import android.view.View;

import tv.fenlera.giraffe.R;

public class WeiXinWithdrawHint extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wei_xin_withdraw_hint);
	}
	/**
	 * 完成按钮
	 */
	public void complete(View view){
		finish();
	}

}
