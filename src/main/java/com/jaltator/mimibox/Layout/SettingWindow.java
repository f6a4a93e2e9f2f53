/*
 * Builds a live-room settings panel as a 420-unit-wide window pinned to the top of this layout.
 * The window holds a title, a room-subject editor, a numeric room-password row and a paid-entry
 * row, with a payment-info block below that row. Each child is stacked with a BELOW rule on the
 * view added just before it, so the window's wrap-content height is the sum of those rows plus the
 * payment block. The toggles and edit fields are exposed as public fields and no listeners are
 * attached here. The room data passed in is only handed on to the payment block.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.LivePageData;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;

import tv.fenlera.giraffe.R;

public class SettingWindow extends FreeLayout
{
    private FreeLayout windowLayout;
    private FreeTextView titleText;		//标题
    private ImageView devider1Img;		//分割线1
    public FreeTextView subjectTextView;  //主题设定
    public FreeEditText subjectEditTextView;
    private ImageView devider3Img;		//分割线3
    public FreeTextView roomSettingTextView;   //"房间设定"标题	
    private FreeLayout pwItemLayout;
    private FreeTextView pwText;
    public FreeTextButton pwOnOffBtn;
    public FreeLayout pwEditLayout;
    public FreeEditText pwEdit;
    private FreeLayout payItemLayout;
    private FreeTextView payText;
    public FreeTextButton payOnOffBtn;
    public PaymentInfLayout mPaymentInfLayout;
    private ImageView devider2Img;		//分割线2
    
    
	/**
	 * Room data from the caller; read here only when the payment block is built.
	 */
	private LivePageData mSetRoomData;
    private ServerData_Pref mServerData_Pref;
    private AppData mAppData;
    public SubjectButtonLayout subjectButtonLayout;
    
    public SettingWindow( Context context , LivePageData setRoomData )
    {
        super( context );

        setFreeLayoutFF();     
        setPicSize(640, 960, 4096);
        
        mSetRoomData = setRoomData;
		if ( mServerData_Pref == null )
		{
			mServerData_Pref = new ServerData_Pref( mContext);
		}
		// The app data returned here must carry userInfo, because the alias is read from it
		// further down without a check.
		mAppData = mServerData_Pref.getAppData();
        
        // Every row below hangs from this window, so its height wraps 80+5+40+80+30+5+100+80+100 =
        // 520 units of fixed rows plus whatever height the payment block takes.
        windowLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), 420, LayoutParams.WRAP_CONTENT, new int[]{ALIGN_PARENT_TOP});
        windowLayout.setBackgroundResource(R.drawable.roomsetting_live_setbg);
        
        titleText = (FreeTextView)windowLayout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, 80, new int[]{CENTER_HORIZONTAL});
        titleText.setTextColor(Color.rgb(0x01, 0x57, 0x95));
        titleText.setGravity(Gravity.CENTER);
        titleText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_26));
        
        // Each row anchors BELOW the view just above it, so inserting a row means re-pointing the
        // next view's anchor or the rows will overlap.
        devider1Img = (ImageView)windowLayout.addFreeView(new ImageView(mContext), LayoutParams.MATCH_PARENT, 5, titleText, new int[]{BELOW});
        devider1Img.setImageResource(R.drawable.roomsetting_live_line);      
        
        subjectTextView = (FreeTextView)windowLayout.addFreeView(new FreeTextView(mContext), LayoutParams.MATCH_PARENT, 40, devider1Img, new int[]{BELOW});
        subjectTextView.setGravity(Gravity.CENTER_VERTICAL);
        subjectTextView.setText("主题设定");
        subjectTextView.setTextColor(Color.rgb(0x00, 0xbb, 0xe9));
        setMargin(subjectTextView, 10, 0, 0, 0);
        
        subjectEditTextView = (FreeEditText)windowLayout.addFreeView(new FreeEditText(mContext), LayoutParams.MATCH_PARENT, 80, subjectTextView, new int[]{BELOW});
        String userAlias =  mAppData.userInfo.userAlias;
        // The hint wraps the user's alias in square brackets; because this is plain string
        // concatenation, a null alias would appear as the text null.
        subjectEditTextView.setHint("["+userAlias+"]"+"的直播房间");
        
        roomSettingTextView = (FreeTextView)windowLayout.addFreeView(new FreeTextView(mContext), LayoutParams.MATCH_PARENT, 30, subjectEditTextView, new int[]{BELOW});
        roomSettingTextView.setText("房间设定");
        roomSettingTextView.setTextColor(Color.rgb(0x00, 0xbb, 0xe9));
        setMargin(roomSettingTextView, 10, 0, 0, 0);
        
        devider3Img = (ImageView)windowLayout.addFreeView(new ImageView(mContext), LayoutParams.MATCH_PARENT, 5, roomSettingTextView, new int[]{BELOW});
        devider3Img.setImageResource(R.drawable.roomsetting_live_line);
        
        pwItemLayout = (FreeLayout)windowLayout.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, 100, devider3Img, new int[]{BELOW});   
        
        pwText = (FreeTextView)pwItemLayout.addFreeView(new FreeTextView(mContext), 100, 80, new int[]{CENTER_VERTICAL});
        pwText.setTextColor(Color.rgb(0x4c, 0x4c, 0x4c));
        pwText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_92));
        pwText.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(pwText, 15, 0, 0, 0);
        
        // A left margin of 290 plus a width of 96 puts this toggle's right edge at 386 of the
        // 420-wide window, clear of the label, which runs from 15 to 115.
        pwOnOffBtn = (FreeTextButton)pwItemLayout.addFreeView(new FreeTextButton(mContext), 96, 39, new int[]{CENTER_VERTICAL});
        // The toggle starts with the off background, and nothing in this class changes it.
        pwOnOffBtn.setBackgroundResource(R.drawable.roomsetting_live_off);
        setMargin(pwOnOffBtn, 290, 0, 0, 0);
        
        pwEditLayout = (FreeLayout)windowLayout.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, 80, pwItemLayout, new int[]{BELOW}); 
        
        pwEdit = (FreeEditText)pwEditLayout.addFreeView(new FreeEditText(mContext), 250, 65, new int[]{CENTER_VERTICAL});      
        pwEdit.setBackgroundResource(R.drawable.roomsetting_live_input);
        // The length filter together with the number input type means the password field takes
        // digits only and at most four of them, for example 0427; a fifth keystroke is dropped.
        pwEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
        pwEdit.setPadding(5, 0, 0, 0);
        pwEdit.setHintTextColor(Color.GRAY);
        pwEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        pwEdit.setGravity(Gravity.CENTER_VERTICAL);
        pwEdit.setHint(mContext.getResources().getString(R.string.MIMICAM_STRING_122));
        pwEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setMargin(pwEdit, 15, 0, 0, 0);
        
        
        payItemLayout = (FreeLayout)windowLayout.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, 100, pwEditLayout, new int[]{BELOW});  
        
        payText = (FreeTextView)payItemLayout.addFreeView(new FreeTextView(mContext), 150, 80, new int[]{CENTER_VERTICAL});
        payText.setTextColor(Color.rgb(0x4c, 0x4c, 0x4c));
        payText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_140));
        payText.setGravity(Gravity.CENTER_VERTICAL);
        setMargin(payText, 15, 0, 0, 0);
        
        payOnOffBtn = (FreeTextButton)payItemLayout.addFreeView(new FreeTextButton(mContext), 96, 39, new int[]{CENTER_VERTICAL});
        // Uses the same off background and the same 290-unit offset as the password toggle, so the
        // two toggles line up in one column.
        payOnOffBtn.setBackgroundResource(R.drawable.roomsetting_live_off);
        setMargin(payOnOffBtn, 290, 0, 0, 0);
        
        // The payment block gets its own inner width of 370 and the room data, and it sits
        // directly under the pay row.
        mPaymentInfLayout = (PaymentInfLayout)windowLayout.addFreeView(new PaymentInfLayout(mContext, 370  , mSetRoomData) , LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, payItemLayout, new int[]{BELOW});
        setMargin(mPaymentInfLayout, 15, 0, 0, 0);     
        
        // This divider uses ABOVE rather than BELOW: it is pinned to the top edge of the pay row,
        // which separates that row from the password input row.
        devider2Img = (ImageView)windowLayout.addFreeView(new ImageView(mContext), LayoutParams.MATCH_PARENT, 5, payItemLayout, new int[]{ ABOVE});
        devider2Img.setImageResource(R.drawable.roomsetting_live_line);
                                    
    }
}
