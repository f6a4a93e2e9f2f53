/*
 * Builds the dialog's view tree in one of two shapes picked by TicketPwDialog.DialogType: a ticket
 * confirmation card (Ticket) or a four-character password prompt (Pw). Only the chosen branch's
 * views are created, and every other field stays null. The public fields expose the texts, buttons
 * and password box so the owning dialog can fill them in and attach listeners. setPortraitView and
 * setLandScapeView resize the Ticket views for the current orientation through the two length
 * helpers. clearResource releases whichever views exist.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.TicketPwDialog;

import tv.fenlera.giraffe.R;

public class TicketPwDialogLayout extends FreeLayout
{
	/**
	 * titleText and okBtn are created by both branches; commentText exists only for Ticket.
	 */
	public FreeTextView titleText;
	public FreeTextView commentText;
	public FreeTextButton okBtn;
	
	public FreeLayout ticketLayout; //票卷View
	FreeLayout blackLayout;
	FreeLayout titleLayout;
	FreeLayout titleImgLayout;
	FreeLayout mainLayout;
	FreeLayout commnetLayout;
	FreeLayout cancelLayout;
	FreeLayout okLayout;
	FreeLayout btnLayout;
	/**
	 * Created by both branches, like okBtn.
	 */
	public FreeTextButton cancalBtn;
	FreeTextView ticketText;
	
	/**
	 * pwLayout and editePw exist only for the Pw type, and stay null for Ticket.
	 */
	public FreeLayout pwLayout;
	public FreeEditText editePw;
	ImageView lockImg;
	
	private Context mContext;

	public TicketPwDialogLayout(Context context,TicketPwDialog.DialogType type)
	{
		super(context);
		mContext = context;
		
		// The default case creates no views at all, so every view field stays null.
		switch(type)
		{
		case Ticket:  //投票卷
			// Fills the whole parent with the dim backdrop drawable. It is added first so the card
			// added next draws on top of it.
			blackLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), -1, -1,new int[]{RelativeLayout.ALIGN_PARENT_TOP});
			blackLayout.setBackgroundResource(R.drawable.vjroom_ticket_black);
			
			ticketLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), 562, 550,new int[]{RelativeLayout.CENTER_IN_PARENT});
			ticketLayout.setBackgroundResource(R.drawable.vjroom_ticket_alert);
			
			// Holds the ticket art and the comment area. Both children are placed by top margins
			// rather than by relative rules.
			titleLayout = (FreeLayout)ticketLayout.addFreeView(new FreeLayout(mContext), -1, 427);
			
			// Spans from 10 to 265 units down inside titleLayout. The comment area below starts at
			// 280, leaving a 15-unit gap.
			mainLayout = (FreeLayout)titleLayout.addFreeView(new FreeLayout(mContext), 255, 255,new int[]{RelativeLayout.CENTER_HORIZONTAL});
			mainLayout.setBackgroundResource(R.drawable.vjroom_ticket);
			setMargin(mainLayout, 0, 10, 0, 0);
			
			
			// ticketText and titleText share mainLayout and are positioned only by margins:
			// ticketText at left 40, top 50, and titleText at left 85, top 110.
			ticketText = (FreeTextView)mainLayout.addFreeView(new FreeTextView(mContext),150, 100);
			ticketText.setTextSizeFitSp(25);
			ticketText.setGravity(Gravity.CENTER);
			ticketText.setTextColor(Color.rgb(0, 124, 155));
			ticketText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_59));
			ticketText.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);
			setMargin(ticketText, 40, 50, 0, 0);
			
			titleText = (FreeTextView)mainLayout.addFreeView(new FreeTextView(mContext),-1, 200);
			titleText.setTextSizeFitSp(35);
			titleText.setGravity(Gravity.LEFT);
			titleText.setTextColor(Color.rgb(0, 124, 155));
			setMargin(titleText, 85, 110, 0, 0);
			
			commnetLayout = (FreeLayout)titleLayout.addFreeView(new FreeLayout(mContext), -1, 180);
			setMargin(commnetLayout, 0, 280, 0, 0);
			commentText = (FreeTextView)commnetLayout.addFreeView(new FreeTextView(mContext), 400, 170,new int[]{RelativeLayout.CENTER_IN_PARENT});
			commentText.setTextColor(Color.WHITE);
			commentText.setGravity(Gravity.LEFT);
			// The text size is a quarter of the comment area's height as read back from its layout
			// params. For example, a height of 180 gives 45 px.
			commentText.setTextSizeFitPx(commnetLayout.getLayoutParams().height*2.5f/10f);
			commentText.setPadding(20, 0, 0, 0);
			
			// The two 281-wide halves placed left and right add up to 562, exactly the card width,
			// so they meet with no gap.
			btnLayout = (FreeLayout)ticketLayout.addFreeView(new FreeLayout(mContext), -1, 123,new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
			
			cancelLayout = (FreeLayout)btnLayout.addFreeView(new FreeLayout(mContext), 281, -1,new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
			cancelLayout.setBackgroundResource(R.drawable.vjroom_ticket_button1);
			// The transparent button fills its half, so the half's drawable shows through as the
			// button face.
			cancalBtn = (FreeTextButton)cancelLayout.addFreeView(new FreeTextButton(mContext), 281, -1,new int[]{RelativeLayout.CENTER_IN_PARENT});
			cancalBtn.setGravity(Gravity.CENTER);
			cancalBtn.setTextSizeFitSp(20);
			cancalBtn.setBackgroundColor(Color.TRANSPARENT);
			cancalBtn.setTextColor(Color.WHITE);
			cancalBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_114));
			okLayout = (FreeLayout)btnLayout.addFreeView(new FreeLayout(mContext), 281, -1,new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
			okLayout.setBackgroundResource(R.drawable.vjroom_ticket_button2);
			okBtn = (FreeTextButton)okLayout.addFreeView(new FreeTextButton(mContext), 281, -1,new int[]{RelativeLayout.CENTER_IN_PARENT});
			okBtn.setGravity(Gravity.CENTER);
			okBtn.setTextSizeFitSp(20);
			okBtn.setBackgroundColor(Color.TRANSPARENT);
			okBtn.setTextColor(Color.WHITE);
			okBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_103));
			
			break;
		case Pw: //包房密码
			
			pwLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), 564, 320, new int[]{CENTER_IN_PARENT});
			pwLayout.setBackgroundResource(R.drawable.vjroom_ticket_alert);
			
			titleLayout = (FreeLayout)pwLayout.addFreeView(new FreeLayout(mContext), -1, 80, new int[] {RelativeLayout.ALIGN_PARENT_TOP});
			titleText = (FreeTextView)titleLayout.addFreeView(new FreeTextView(mContext), -1, 70,new int[]{RelativeLayout.CENTER_IN_PARENT});
			// This is 80% of the title bar's height, computed in integer arithmetic. For example,
			// a height of 85 gives 680/10 = 68, with any fraction dropped.
			titleText.setTextSizeFitPx(titleLayout.getLayoutParams().height*8/10);
			titleText.setTextColor(Color.WHITE);
			titleText.setGravity(Gravity.CENTER);
			
			// Placed under titleLayout through the BELOW rule, plus a 10-unit top margin.
			mainLayout = (FreeLayout)pwLayout.addFreeView(new FreeLayout(mContext), -1, 78,titleLayout,new int[]{RelativeLayout.BELOW});
			setMargin(mainLayout, 0, 10, 0, 0);
			
			commnetLayout = (FreeLayout)mainLayout.addFreeView(new FreeLayout(mContext), 433, 72,new int[]{RelativeLayout.CENTER_IN_PARENT});
			lockImg = (ImageView)commnetLayout.addFreeView(new ImageView(mContext), 68, 72,new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
			lockImg.setImageResource(R.drawable.lobby_lock);
			// Sits right of the lock icon, and 68 + 365 = 433 matches the enclosing row's width.
			editePw = (FreeEditText)commnetLayout.addFreeView(new FreeEditText(mContext), 365, 72,lockImg,new int[]{RelativeLayout.RIGHT_OF});
			editePw.setBackgroundResource(R.drawable.lobby_adinput);
			editePw.setHint("Password");
			// LengthFilter caps the field at four characters. Longer typed or pasted input is cut
			// to the first four.
			editePw.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
			editePw.setHintTextColor(Color.LTGRAY);
			editePw.setTextColor(Color.BLACK);
			editePw.setPadding(10, 0, 0, 0);
			
			btnLayout = (FreeLayout)pwLayout.addFreeView(new FreeLayout(mContext), -1,124,new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
			
			// 282 + 282 = 564, the Pw card width. Neither button gets a label here, unlike the
			// Ticket branch.
			cancelLayout = (FreeLayout)btnLayout.addFreeView(new FreeLayout(mContext), 282, -1,new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
			cancelLayout.setBackgroundResource(R.drawable.vjroom_ticket_button2);
			cancalBtn = (FreeTextButton)cancelLayout.addFreeView(new FreeTextButton(mContext), -1, -1,new int[]{RelativeLayout.CENTER_IN_PARENT});
			cancalBtn.setGravity(Gravity.CENTER);
			cancalBtn.setTextSizeFitSp(30);
			cancalBtn.setBackgroundColor(Color.TRANSPARENT);
			cancalBtn.setTextColor(Color.WHITE);
			
			okLayout = (FreeLayout)btnLayout.addFreeView(new FreeLayout(mContext), 282, -1,new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
			okLayout.setBackgroundResource(R.drawable.vjroom_ticket_button2);
			okBtn = (FreeTextButton)okLayout.addFreeView(new FreeTextButton(mContext), -1, -1,new int[]{RelativeLayout.CENTER_IN_PARENT});
			okBtn.setGravity(Gravity.CENTER);
			okBtn.setTextSizeFitSp(30);
			okBtn.setBackgroundColor(Color.TRANSPARENT);
			okBtn.setTextColor(Color.WHITE);
			
			break;
		default:
			break;
		}
	}


	/**
	 * 竖屏适配
	 */
	public void setPortraitView(Context mContext){

		// This requires the Ticket layout, because blackLayout, ticketLayout and ticketText are
		// built only there. Each block rewrites an existing view's params with the constructor's
		// sizes scaled by screen width, reassigns them so the view is laid out again, and
		// invalidates it.
		LayoutParams lp;

		// In Android LayoutParams, -1 is MATCH_PARENT, so the backdrop keeps filling the parent.
		lp = (LayoutParams) blackLayout.getLayoutParams();
		lp.width = -1;
		lp.height = -1;
		blackLayout.setLayoutParams(lp);
		blackLayout.invalidate();

		lp = (LayoutParams) ticketLayout.getLayoutParams();
		// With a screen width of 720, 562 becomes 720*562/640 = 632.25, so the card is 632 px
		// wide.
		lp.width = this.getFreeLayoutLength(562);
		lp.height = this.getFreeLayoutLength(550);
		ticketLayout.setLayoutParams(lp);
		ticketLayout.invalidate();

		lp = (LayoutParams) titleLayout.getLayoutParams();
		lp.width = -1;
		lp.height = this.getFreeLayoutLength(427);
		titleLayout.setLayoutParams(lp);
		titleLayout.invalidate();

		lp = (LayoutParams) mainLayout.getLayoutParams();
		lp.width = this.getFreeLayoutLength(255);
		lp.height = this.getFreeLayoutLength(255);
		// setMargins replaces all four margins, so the zeros here clear any earlier left, right or
		// bottom margin.
		lp.setMargins(0, this.getFreeLayoutLength(10), 0, 0);
		mainLayout.setLayoutParams(lp);
		mainLayout.invalidate();

		lp = (LayoutParams) ticketText.getLayoutParams();
		lp.width = this.getFreeLayoutLength(150);
		lp.height = this.getFreeLayoutLength(100);
		lp.setMargins(this.getFreeLayoutLength(40),this.getFreeLayoutLength(50),0,0);
		ticketText.setLayoutParams(lp);
		ticketText.setTextSizeFitSp(25);
		ticketText.invalidate();

		lp = (LayoutParams) titleText.getLayoutParams();
		lp.width = -1;
		lp.height = this.getFreeLayoutLength(200);
		lp.setMargins(this.getFreeLayoutLength(85),this.getFreeLayoutLength(110),0,0);
		titleText.setLayoutParams(lp);
		titleText.setTextSizeFitSp(35);
		titleText.invalidate();

		lp = (LayoutParams) commnetLayout.getLayoutParams();
		lp.width = -1;
		lp.height = this.getFreeLayoutLength(180);
		lp.setMargins(0, this.getFreeLayoutLength(280), 0, 0);
		commnetLayout.setLayoutParams(lp);
		commnetLayout.invalidate();

		lp = (LayoutParams) commentText.getLayoutParams();
		lp.width = this.getFreeLayoutLength(400);
		lp.height = this.getFreeLayoutLength(170);
		commentText.setLayoutParams(lp);
		// This reads back the height just set on commnetLayout, so it must run after that block.
		// With a screen width of 640, the height is 180 and the text is 45 px.
		commentText.setTextSizeFitPx(commnetLayout.getLayoutParams().height*2.5f/10f);
		commentText.invalidate();

		lp = (LayoutParams) btnLayout.getLayoutParams();
		lp.width = -1;
		lp.height = this.getFreeLayoutLength(123);
		btnLayout.setLayoutParams(lp);
		btnLayout.invalidate();

		lp = (LayoutParams) cancelLayout.getLayoutParams();
		lp.width = this.getFreeLayoutLength(281);
		lp.height = -1;
		cancelLayout.setLayoutParams(lp);
		cancelLayout.invalidate();

		lp = (LayoutParams) cancalBtn.getLayoutParams();
		lp.width = this.getFreeLayoutLength(281);
		lp.height = -1;
		cancalBtn.setLayoutParams(lp);
		cancalBtn.invalidate();

		lp = (LayoutParams) okLayout.getLayoutParams();
		lp.width = this.getFreeLayoutLength(281);
		lp.height = -1;
		okLayout.setLayoutParams(lp);
		okLayout.invalidate();

		lp = (LayoutParams) okBtn.getLayoutParams();
		lp.width = this.getFreeLayoutLength(281);
		lp.height = -1;
		okBtn.setLayoutParams(lp);
		okBtn.invalidate();
	}


	/**
	 * 横屏适配
	 */
	public void setLandScapeView(Context mContext){

		// Mirrors setPortraitView with smaller landscape sizes, scaled by screen height through
		// getFreeLayoutLength_forLandScape. It has the same precondition that the Ticket views
		// exist.
		LayoutParams lp;

		lp = (LayoutParams) blackLayout.getLayoutParams();
		lp.width = -1;
		lp.height = -1;
		blackLayout.setLayoutParams(lp);
		blackLayout.invalidate();

		lp = (LayoutParams) ticketLayout.getLayoutParams();
		// With a screen height of 1280, 350 becomes 1280*350/640 = 700 px.
		lp.width = this.getFreeLayoutLength_forLandScape(350);
		lp.height = this.getFreeLayoutLength_forLandScape(300);
		ticketLayout.setLayoutParams(lp);
		ticketLayout.invalidate();

		lp = (LayoutParams) titleLayout.getLayoutParams();
		lp.width = -1;
		lp.height = this.getFreeLayoutLength_forLandScape(230);
		titleLayout.setLayoutParams(lp);
		titleLayout.invalidate();

		lp = (LayoutParams) mainLayout.getLayoutParams();
		lp.width = this.getFreeLayoutLength_forLandScape(145);
		lp.height = this.getFreeLayoutLength_forLandScape(145);
		lp.setMargins(0, this.getFreeLayoutLength_forLandScape(10), 0, 0);
		mainLayout.setLayoutParams(lp);
		mainLayout.invalidate();

		lp = (LayoutParams) ticketText.getLayoutParams();
		lp.width = this.getFreeLayoutLength_forLandScape(80);
		lp.height = this.getFreeLayoutLength_forLandScape(100);
		lp.setMargins(this.getFreeLayoutLength_forLandScape(20),this.getFreeLayoutLength_forLandScape(5),0,0);
		ticketText.setLayoutParams(lp);
		ticketText.setTextSizeFitSp(15);
		ticketText.invalidate();

		lp = (LayoutParams) titleText.getLayoutParams();
		lp.width = -1;
		lp.height = this.getFreeLayoutLength_forLandScape(100);
		lp.setMargins(this.getFreeLayoutLength_forLandScape(45),this.getFreeLayoutLength_forLandScape(60),0,0);
		titleText.setLayoutParams(lp);
		titleText.setTextSizeFitSp(20);
		titleText.invalidate();

		lp = (LayoutParams) commnetLayout.getLayoutParams();
		lp.width = -1;
		lp.height = this.getFreeLayoutLength_forLandScape(80);
		lp.setMargins(0, this.getFreeLayoutLength_forLandScape(170), 0, 0);
		commnetLayout.setLayoutParams(lp);
		commnetLayout.invalidate();

		// No text size is set here, so the comment text keeps whatever size it had last.
		lp = (LayoutParams) commentText.getLayoutParams();
		lp.width = this.getFreeLayoutLength_forLandScape(400);
		lp.height = this.getFreeLayoutLength_forLandScape(170);
		commentText.setLayoutParams(lp);
		commentText.invalidate();

		lp = (LayoutParams) btnLayout.getLayoutParams();
		lp.width = -1;
		lp.height = this.getFreeLayoutLength_forLandScape(70);
		btnLayout.setLayoutParams(lp);
		btnLayout.invalidate();

		lp = (LayoutParams) cancelLayout.getLayoutParams();
		// 175 + 175 = 350, matching the landscape card width.
		lp.width = this.getFreeLayoutLength_forLandScape(175);
		lp.height = -1;
		cancelLayout.setLayoutParams(lp);
		cancelLayout.invalidate();

		lp = (LayoutParams) cancalBtn.getLayoutParams();
		lp.width = this.getFreeLayoutLength_forLandScape(175);
		lp.height = -1;
		cancalBtn.setLayoutParams(lp);
		cancalBtn.invalidate();

		lp = (LayoutParams) okLayout.getLayoutParams();
		lp.width = this.getFreeLayoutLength_forLandScape(175);
		lp.height = -1;
		okLayout.setLayoutParams(lp);
		okLayout.invalidate();

		lp = (LayoutParams) okBtn.getLayoutParams();
		lp.width = this.getFreeLayoutLength_forLandScape(175);
		lp.height = -1;
		okBtn.setLayoutParams(lp);
		okBtn.invalidate();
	}

	/**
	 * 根据MimiApplication.screenWidth ,计算控件在当前屏幕下的长度
	 */
	public int getFreeLayoutLength(int length){
		// This scales a length given against a 640-unit width to the real screen width, adding 0.5
		// before the int cast to round. For example, 720*255/640 = 286.875 gives 287.
		return (int) (0.5f + MimiApplication.screenWidth * length / 640);
	}

	/**
	 * 根据MimiApplication.screenHeight ,计算控件在当前屏幕下的长度
	 */
	public int getFreeLayoutLength_forLandScape(int length){
		// This works the same way but scales against screen height. For example, a height of 1280
		// maps 230 to 460.
		return (int) (0.5f + MimiApplication.screenHeight * length / 640);
	}


	public void clearResource()
	{
		// Drops the Context reference held by this layout before the views are released.
		mContext = null;
		
		// Every release is null-guarded because each DialogType branch leaves the other branch's
		// views null.
		if(blackLayout!=null)
		{
			ReleaseViewHelper.releaseViewResource(blackLayout);
		}
		
		if(titleText!=null)
		{
			ReleaseViewHelper.releaseViewResource(titleText);
		}
		
		if(commentText!=null)
		{
			ReleaseViewHelper.releaseViewResource(commentText);
		}
		
		if(okBtn!=null)
		{
			ReleaseViewHelper.releaseViewResource(okBtn);
		}
		
		if(ticketLayout!=null)
		{
			ReleaseViewHelper.releaseViewResource(ticketLayout);
		}
		
		if(editePw!=null)
		{
			ReleaseViewHelper.releaseViewResource(editePw);
		}
		
		if(pwLayout!=null)
		{
			ReleaseViewHelper.releaseViewResource(pwLayout);
		}
		
		if(cancalBtn!=null)
		{
			ReleaseViewHelper.releaseViewResource(cancalBtn);
		}
		
		if(titleLayout!=null)
		{
			ReleaseViewHelper.releaseViewResource(titleLayout);
		}
		
		if(mainLayout!=null)
		{
			ReleaseViewHelper.releaseViewResource(mainLayout);
		}
		
		if(commnetLayout!=null)
		{
			ReleaseViewHelper.releaseViewResource(commnetLayout);
			
		}
		
		if(btnLayout!=null)
		{
			ReleaseViewHelper.releaseViewResource(btnLayout);
		}
		
		if(cancelLayout!=null)
		{
			ReleaseViewHelper.releaseViewResource(cancelLayout);
		}
		
		if(okLayout!=null)
		{
			ReleaseViewHelper.releaseViewResource(okLayout);
		}
		
		if(ticketText!=null)
		{
			ReleaseViewHelper.releaseViewResource(ticketText);
		}
		
		if(lockImg!=null)
		{
			ReleaseViewHelper.releaseViewResource(lockImg);
		}
		
		// System.gc only asks the VM to collect; it does not force a collection.
		System.gc();
	}
}
