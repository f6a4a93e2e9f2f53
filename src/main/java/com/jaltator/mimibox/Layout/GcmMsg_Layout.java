/*
 * Builds a two-button message box in code and resizes it for portrait or landscape. The
 * constructor adds a 500 by 300 white panel centred on a transparent layer, a button row along the
 * panel's bottom split into a left and a right half with one button each, and above the row a
 * content area whose centred inner layout holds the message text. setPortraitView and
 * setLandScapeView later rewrite the pixel sizes of the same stored views through
 * getFreeLayoutLength, and each resize of the buttons' text reads the row height that the same
 * call has just set. clearResource drops the context, releases every stored view and requests a
 * collection.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class GcmMsg_Layout extends FreeLayout{
	/**
	 * Kept as fields so the orientation methods and clearResource can reach each nested container
	 * after construction.
	 */
	FreeLayout msgLayout,buttonLayout,cancelLayout,okLayout,contentLayout,mainLayout;
	public FreeTextView msgText;
	public FreeTextButton cancelBtn,okBtn;
	/**
	 * This field hides the inherited mContext; it is set right after super(context), before any
	 * child is built, and it is the one clearResource nulls.
	 */
	Context mContext;

	public GcmMsg_Layout(Context context) {
		super(context);
		super.setFreeLayoutFF();
		super.setPicSize(640,960, 4096);
		mContext = context;
		this.setBackgroundColor(0x00000000);
		
		msgLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 500, 300,  new int[]{CENTER_IN_PARENT});
		msgLayout.setBackgroundColor(0xffffffff);
		
		// The 80-tall row and the two 250-wide halves below fill the 500-wide panel edge to edge,
		// one half against each side.
		buttonLayout = (FreeLayout) msgLayout.addFreeView(new FreeLayout(mContext), -1, 80,new int[]{ALIGN_PARENT_BOTTOM});
		cancelLayout = (FreeLayout) buttonLayout.addFreeView(new FreeLayout(mContext), 250,-1, new int[]{ALIGN_PARENT_LEFT});
		cancelBtn = (FreeTextButton) cancelLayout.addFreeView(new FreeTextButton(mContext), 150, 60, new int[]{CENTER_IN_PARENT});
		cancelBtn.setBackgroundResource(R.drawable.public_dialog2);
		// Button text is sized from the button row's height, one fifth of it; the half-row's own
		// height is the MATCH_PARENT value -1, so the row's pixel height is used instead.
		cancelBtn.setTextSizeFitPx(buttonLayout.getLayoutParams().height * 2 / 10);
		cancelBtn.setTextColor(0xff000000);
		cancelBtn.setGravity(Gravity.CENTER);
		cancelBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_42));
		
		okLayout = (FreeLayout) buttonLayout.addFreeView(new FreeLayout(mContext), 250,-1,new int[]{ALIGN_PARENT_RIGHT});
		okBtn = (FreeTextButton) okLayout.addFreeView(new FreeTextButton(mContext), 150, 60, new int[]{CENTER_IN_PARENT});
		okBtn.setBackgroundResource(R.drawable.public_dialog2);
		okBtn.setTextSizeFitPx(buttonLayout.getLayoutParams().height * 2 / 10);
		okBtn.setTextColor(0xff000000);
		okBtn.setGravity(Gravity.CENTER);
		okBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_40));
		
		// ABOVE buttonLayout ties the content area to the row's top edge, so it follows the row
		// when the orientation methods change the row's height.
		contentLayout = (FreeLayout) msgLayout.addFreeView(new FreeLayout(mContext), -1, 210,buttonLayout,new int[]{ABOVE});
		mainLayout = (FreeLayout) contentLayout.addFreeView(new FreeLayout(mContext), -1, 200, new int[]{CENTER_IN_PARENT});
		msgText = (FreeTextView) mainLayout.addFreeView(new FreeTextView(mContext), 400, -2, new int[]{CENTER_IN_PARENT});
		msgText.setTextColor(0xff000000);
		msgText.setGravity(Gravity.CENTER);
		msgText.setTextSizeFitSp(30);
	}
	
    /**
     * Restores the constructor's sizes: panel 500 by 300, row 80, content 210, inner 200, text 400
     * wide at 30 sp. Each view's existing params object is edited in place and set back, which
     * keeps the relative rules from construction and triggers a new layout; fresh params objects
     * would drop those alignments. The casts need every parent to be RelativeLayout-based.
     */
    public void setPortraitView(){
    	RelativeLayout.LayoutParams msgLP = (RelativeLayout.LayoutParams) msgLayout.getLayoutParams();
    	msgLP.width = getFreeLayoutLength(500);
    	msgLP.height = getFreeLayoutLength(300);
    	msgLayout.setLayoutParams(msgLP);
    	msgLayout.invalidate();
    	
    	RelativeLayout.LayoutParams buttonLP = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
    	// -1 is MATCH_PARENT and is passed through unscaled; only positive lengths go through
    	// getFreeLayoutLength.
    	buttonLP.width = -1;
    	// Set before either button's text size is computed below, since both read it; with a
    	// 720-pixel screen width, 80 becomes 90 pixels and the text 90 * 2 / 10 = 18 pixels.
    	buttonLP.height = getFreeLayoutLength(80);
    	buttonLayout.setLayoutParams(buttonLP);
    	buttonLayout.invalidate();
    	
    	RelativeLayout.LayoutParams cancelLP = (RelativeLayout.LayoutParams) cancelLayout.getLayoutParams();
    	cancelLP.width = getFreeLayoutLength(250);
    	cancelLP.height = -1;
    	cancelLayout.setLayoutParams(cancelLP);
    	cancelLayout.invalidate();
    	
    	RelativeLayout.LayoutParams cancelBTNlp = (RelativeLayout.LayoutParams) cancelBtn.getLayoutParams();
    	cancelBTNlp.width = getFreeLayoutLength(150);
    	cancelBTNlp.height = getFreeLayoutLength(60);
    	cancelBtn.setLayoutParams(cancelBTNlp);
    	// cancelLayout's height here is still -1 (MATCH_PARENT), so a fifth of the button row's
    	// pixel height is used.
    	cancelBtn.setTextSizeFitPx(buttonLayout.getLayoutParams().height * 2 / 10);
    	cancelBtn.invalidate();
    	
    	RelativeLayout.LayoutParams okLP = (RelativeLayout.LayoutParams) okLayout.getLayoutParams();
    	okLP.width = getFreeLayoutLength(250);
    	okLP.height = -1;
    	okLayout.setLayoutParams(okLP);
    	okLayout.invalidate();
    	
    	RelativeLayout.LayoutParams okBTNlp = (RelativeLayout.LayoutParams) okBtn.getLayoutParams();
    	okBTNlp.width = getFreeLayoutLength(150);
    	okBTNlp.height = getFreeLayoutLength(60);
    	okBtn.setLayoutParams(okBTNlp);
    	okBtn.setTextSizeFitPx(buttonLayout.getLayoutParams().height * 2 / 10);
    	okBtn.invalidate();
    	
    	RelativeLayout.LayoutParams contentLP = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
    	contentLP.width = -1;
    	contentLP.height = getFreeLayoutLength(210);
    	contentLayout.setLayoutParams(contentLP);
    	contentLayout.invalidate();
    	
    	RelativeLayout.LayoutParams mainLP = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
    	mainLP.width = -1;
    	mainLP.height = getFreeLayoutLength(200);
    	mainLayout.setLayoutParams(mainLP);
    	mainLayout.invalidate();
    	
    	RelativeLayout.LayoutParams msgTextLP = (RelativeLayout.LayoutParams) msgText.getLayoutParams();
    	msgTextLP.width = getFreeLayoutLength(400);
    	msgTextLP.height = -2;
    	msgText.setLayoutParams(msgTextLP);
    	// Set again because the landscape view uses 20 sp; without it, switching back would keep
    	// the smaller text.
    	msgText.setTextSizeFitSp(30);
    	msgText.invalidate();
    }
    
    /**
     * Landscape sizes: panel 500 by 320, row 100, content 200, inner 190, text 20 sp, edited in
     * place as in the portrait view; content and row together take 300 of the 320.
     */
    public void setLandScapeView(){
    	RelativeLayout.LayoutParams msgLP = (RelativeLayout.LayoutParams) msgLayout.getLayoutParams();
    	msgLP.width = getFreeLayoutLength(500);
    	msgLP.height = getFreeLayoutLength(320);
    	msgLayout.setLayoutParams(msgLP);
    	msgLayout.invalidate();
    	
    	RelativeLayout.LayoutParams buttonLP = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
    	buttonLP.width = -1;
    	// With a 640-pixel screen width this is 100 pixels, giving the buttons 100 * 2 / 10 =
    	// 20-pixel text, against 16 from the portrait row's 80 at that width.
    	buttonLP.height = getFreeLayoutLength(100);
    	buttonLayout.setLayoutParams(buttonLP);
    	buttonLayout.invalidate();
    	
    	RelativeLayout.LayoutParams cancelLP = (RelativeLayout.LayoutParams) cancelLayout.getLayoutParams();
    	cancelLP.width = getFreeLayoutLength(250);
    	cancelLP.height = -1;
    	cancelLayout.setLayoutParams(cancelLP);
    	cancelLayout.invalidate();
    	
    	RelativeLayout.LayoutParams cancelBTNlp = (RelativeLayout.LayoutParams) cancelBtn.getLayoutParams();
    	cancelBTNlp.width = getFreeLayoutLength(150);
    	cancelBTNlp.height = getFreeLayoutLength(60);
    	cancelBtn.setLayoutParams(cancelBTNlp);
    	// Same as in portrait: the half-row height is the -1 flag, so the button row's height is used.
    	cancelBtn.setTextSizeFitPx(buttonLayout.getLayoutParams().height * 2 / 10);
    	cancelBtn.invalidate();
    	
    	RelativeLayout.LayoutParams okLP = (RelativeLayout.LayoutParams) okLayout.getLayoutParams();
    	okLP.width = getFreeLayoutLength(250);
    	okLP.height = -1;
    	okLayout.setLayoutParams(okLP);
    	okLayout.invalidate();
    	
    	RelativeLayout.LayoutParams okBTNlp = (RelativeLayout.LayoutParams) okBtn.getLayoutParams();
    	okBTNlp.width = getFreeLayoutLength(150);
    	okBTNlp.height = getFreeLayoutLength(60);
    	okBtn.setLayoutParams(okBTNlp);
    	okBtn.setTextSizeFitPx(buttonLayout.getLayoutParams().height * 2 / 10);
    	okBtn.invalidate();
    	
    	RelativeLayout.LayoutParams contentLP = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
    	contentLP.width = -1;
    	contentLP.height = getFreeLayoutLength(200);
    	contentLayout.setLayoutParams(contentLP);
    	contentLayout.invalidate();
    	
    	RelativeLayout.LayoutParams mainLP = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
    	mainLP.width = -1;
    	mainLP.height = getFreeLayoutLength(190);
    	mainLayout.setLayoutParams(mainLP);
    	mainLayout.invalidate();
    	
    	RelativeLayout.LayoutParams msgTextLP = (RelativeLayout.LayoutParams) msgText.getLayoutParams();
    	msgTextLP.width = getFreeLayoutLength(400);
    	msgTextLP.height = -2;
    	msgText.setLayoutParams(msgTextLP);
    	msgText.setTextSizeFitSp(20);
    	msgText.invalidate();
    }
    
	/**
	 * 给出下一层的长度获得布局中上一层的长度
	 * @param length 下一层基于底片的长度
	 * @return 上一层基于实际宽高的长度
	 */
	public int getFreeLayoutLength(int length) {
		// Scales a length given against the 640-wide layout to pixels by the current screen width,
		// adding 0.5 before the cast to int; screenWidth 1280 turns 500 into 1000. Heights scale
		// by the same width ratio, so proportions hold.
		return (int)((MimiApplication.screenWidth * length/640)+0.5F);
	}
	
	/**
	 * Nulls the context first, then releases containers and leaves; System.gc only requests a
	 * collection, which the VM may skip.
	 */
	public void clearResource() {
		mContext = null;
		ReleaseViewHelper.releaseViewResource(msgLayout);
		ReleaseViewHelper.releaseViewResource(contentLayout);
		ReleaseViewHelper.releaseViewResource(mainLayout);
		ReleaseViewHelper.releaseViewResource(buttonLayout);
		ReleaseViewHelper.releaseViewResource(cancelLayout);
		ReleaseViewHelper.releaseViewResource(okLayout);
		
		ReleaseViewHelper.releaseViewResource(msgText);
		ReleaseViewHelper.releaseViewResource(cancelBtn);
		ReleaseViewHelper.releaseViewResource(okBtn);
		
		System.gc();
	}
}
