/*
 * A three-button dialog whose content comes from MyCardDialog_Layout. It is meant to be obtained
 * through getMyCardDialog, which runs initDialog before returning it. The three setters then
 * either attach a click listener to a button or hide it. Each setter returns the dialog so the
 * calls can be chained before show.
 */
package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evlavan.views.FreeTextButton;
import com.jaltator.mimibox.Layout.MyCardDialog_Layout;

import tv.fenlera.giraffe.R;

public class MyCardDialog extends Dialog {

	private Context mContext;
	private FreeTextButton myCardBtn_1, myCardBtn_2, myCardBtn_3;
	private MyCardDialog_Layout mMyCardDialog_Layout;
	
	public MyCardDialog(Context context, int theme) {
		super(context);
		mContext = context;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    /**
     * Must run before any setter, because it assigns the button fields they use.
     * requestWindowFeature has to come before setContentView, as Android requires.
     * ColorDrawable(0) is fully transparent, so only the layout itself is drawn.
     */
    public void initDialog(){
    	getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
        getWindow().setBackgroundDrawable(new ColorDrawable(0));  
        
        mMyCardDialog_Layout = new MyCardDialog_Layout(mContext);
        setContentView(mMyCardDialog_Layout);
        
        myCardBtn_1 = mMyCardDialog_Layout.myCardBtn_1;
        myCardBtn_2 = mMyCardDialog_Layout.myCardBtn_2;
        myCardBtn_3 = mMyCardDialog_Layout.myCardBtn_3;
        
        // Lets the back key and outside touches dismiss the dialog.
        setCancelable(true);
        
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		m.getDefaultDisplay();
		
        getWindow().setGravity(Gravity.CENTER);
    }
    
    public static MyCardDialog getMyCardDialog(Context context){
    	MyCardDialog checkDialog = new MyCardDialog(context, R.style.CheckDialogTheme);
    	checkDialog.initDialog();
    	return checkDialog;
    }
    
    public MyCardDialog setDialogLeftButtonOnclickListener(
			View.OnClickListener oklistener) {
		// A null listener sets the button to GONE, so it takes no space in the layout instead of
		// staying visible with no action.
		if (oklistener == null) {
			myCardBtn_1.setVisibility(View.GONE);
		} else {
			myCardBtn_1.setOnClickListener(oklistener);
		}
		return this;
	}
    
    public MyCardDialog setDialogMiddleButtonOnclickListener(
			View.OnClickListener oklistener) {
		if (oklistener == null) {
			myCardBtn_2.setVisibility(View.GONE);
		} else {
			myCardBtn_2.setOnClickListener(oklistener);
		}
		return this;
	}

	public MyCardDialog setDialogRightButtonOnclickListener(
			View.OnClickListener canclelistener) {
		if (canclelistener == null) {
			myCardBtn_3.setVisibility(View.GONE);
		} else {
			myCardBtn_3.setOnClickListener(canclelistener);
		}
		return this;
	}
}
