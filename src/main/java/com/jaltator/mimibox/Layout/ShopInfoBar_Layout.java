/*
 * Builds a bar for picking a count and sending an item. It has three layers: a transparent,
 * disabled button filling the view underneath, then a 300-unit panel at the bottom, then a price
 * tag near the top of the view. The panel holds a seek bar, a four-digit count field, an image
 * with a count line and two help lines, and two action buttons. The constructor sizes every child
 * through FreeLayout. setViewForPortrait later rewrites each child's width, height and margins in
 * real pixels from the same numbers, scaled by getFreeLayoutLength against a 640-wide design. The
 * ids set on giftImg and commentText1 in the constructor are the targets of the rules that
 * setViewForPortrait re-adds. clearResource drops the context reference and passes each view field
 * to ReleaseViewHelper.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

/**
 * 礼物赠送栏
 * 
 *
 */
public class ShopInfoBar_Layout extends FreeLayout
{
	FreeLayout shopBarLayout;
	FreeLayout cussorLayout;
	FreeLayout topLayout;
	FreeLayout barLayout;
	FreeLayout editCountLayout;
	FreeLayout buttonLayout;
	FreeLayout centerLayout;
	FreeLayout saveBtnLayout;
	FreeLayout sendBtnLayout;
	FreeLayout giftImgLayout;
	FreeLayout commentLayout;
	FreeTextView commentText1;
	FreeTextView commentText2;
	RelativeLayout seekbarLayout;
	public SeekBar mSeekBar;
	public FreeEditText editCountText;
	FreeTextView giftCountTitle;
	public FreeTextView currentCountText;
	public FreeTextButton addBtn;
	public FreeTextButton sendMallBtn;
	public FreeTextView giftPriceText;
	public ImageView giftImg;
	RelativeLayout view;
	Button fakeBtn;
	/**
	 * This class declares its own context field, which hides the mContext inherited from
	 * FreeLayout; code in this class reads and clears only this one.
	 */
	Context mContext;
	
	public ShopInfoBar_Layout(Context context)
	{
		super(context);
		
		setFreeLayoutFF();
		setPicSize(640, 960, 4096);

		mContext = context;
		
		// Added first, so it lies beneath every other child. Button is clickable, and a clickable
		// view still consumes touches while disabled, so taps outside the bar stop here without
		// firing a click.
		fakeBtn = (Button)addFreeView( new Button( mContext ) , LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) ;
		fakeBtn.setBackgroundColor( Color.TRANSPARENT );
		fakeBtn.setEnabled( false );
		
		// The 300-unit panel is exactly filled by topLayout (200 units, aligned to its top) and
		// buttonLayout (100 units, aligned to its bottom): 200 + 100 = 300.
		shopBarLayout = (FreeLayout)addFreeView( new FreeLayout(mContext) , LayoutParams.MATCH_PARENT, 300 ,new int[]{ALIGN_PARENT_BOTTOM } ) ;
		shopBarLayout.setBackgroundResource(R.drawable.vjroom_giftbox_giftbg1);
		
		// Added to the root rather than the panel, and with no alignment rule, so it starts at the
		// root's top-left corner, pushed 32 units down.
		cussorLayout = (FreeLayout)addFreeView( new FreeLayout(mContext) , LayoutParams.MATCH_PARENT, 100  ) ;
		cussorLayout.setBackgroundColor(Color.TRANSPARENT);
		setMargin(cussorLayout, 0, 32, 0, 0);
		
		giftPriceText = (FreeTextView)cussorLayout.addFreeView(new FreeTextView(mContext), 160, 90 ) ;
		giftPriceText.setBackgroundResource(R.drawable.vjroom_giftbox_giftprice);
		giftPriceText.setTextColor( Color.rgb(0xf8, 0x75, 0x44) );
		giftPriceText.setGravity(Gravity.CENTER_HORIZONTAL);
		// The tag starts out showing 50 followed by a string resource. Because gravity only
		// centres the text horizontally, the 20-unit top padding is what sets its vertical
		// position.
		giftPriceText.setText("50"+mContext.getResources().getString(R.string.MIMICAM_STRING_55));
		giftPriceText.setTypeface( Typeface.DEFAULT_BOLD ) ;
		giftPriceText.setTextSize( TypedValue.COMPLEX_UNIT_DIP , 20) ;
		giftPriceText.setPadding(0, 20, 0, 0);
		setMargin(giftPriceText, 32, 0, 0, 0	);
		
		
		topLayout = (FreeLayout) shopBarLayout.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, 200, new int[]{ALIGN_PARENT_TOP});
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the layout attributes on the XML root are not applied;
		// its size and margin come from addFreeView and setMargin below.
		view = (RelativeLayout)inflater.inflate(R.layout.seekbar_layout, null);

		barLayout = (FreeLayout)topLayout.addFreeView( new FreeLayout(mContext) , 520, 100 ,new int[]{ALIGN_PARENT_LEFT }  ) ;
		
		seekbarLayout = (RelativeLayout)barLayout.addFreeView(view, 460, 100, new int[]{CENTER_VERTICAL});

		
		setMargin(view, 30, 0, 0, 0);
		// The seek bar is looked up inside the inflated layout, so R.layout.seekbar_layout must
		// contain a SeekBar with id mainSeekBar.
		mSeekBar = (SeekBar) view.findViewById(R.id.mainSeekBar);
		// A maximum of 9999 matches the four-character limit on editCountText, so any count the
		// field can hold is also a reachable seek position.
		mSeekBar.setMax(9999);
		mSeekBar.setThumbOffset(0);
		
		
		editCountLayout = (FreeLayout)topLayout.addFreeView( new FreeLayout(mContext) , 120, 50 , new int[]{ ALIGN_PARENT_RIGHT } ) ;
		editCountLayout.setBackgroundResource(R.drawable.vjroom_slidein);
		setMargin(editCountLayout, 0, 25, 18, 0);
		
		editCountText = (FreeEditText)editCountLayout.addFreeView(new FreeEditText(mContext), 70, 45, new int[]{CENTER_VERTICAL});
		// Plain number input accepts digits with no sign or decimal point; combined with the
		// length filter below, the typed count ranges from 0 to 9999.
		editCountText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editCountText.setGravity(Gravity.CENTER);
		editCountText.setSingleLine();
		editCountText.setTextColor(Color.BLACK);
		editCountText.setBackgroundColor(Color.TRANSPARENT);
		// Single-line mode with the send IME action makes the keyboard show a send key instead of
		// inserting a newline.
		editCountText.setImeOptions(EditorInfo.IME_ACTION_SEND);
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(4);
		editCountText.setFilters(fArray);
		setMargin(editCountText, 10, 0, 0, 0);
		
		giftCountTitle = (FreeTextView) editCountLayout.addFreeView(new FreeTextView(mContext), 50, 65, editCountText,
				new int[] { RIGHT_OF, CENTER_VERTICAL });
		giftCountTitle.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_28));
		giftCountTitle.setGravity(Gravity.CENTER);
		giftCountTitle.setTextColor(Color.BLACK);
		
		giftImg = (ImageView)topLayout.addFreeView(new ImageView(mContext), 130, 130, barLayout, new int[]{BELOW});
		// The negative top margin pulls the image 40 units up, so it overlaps the bottom of
		// barLayout.
		setMargin(giftImg, 0, -40, 0, 0);
		// This id is required: setViewForPortrait re-adds commentLayout's RIGHT_OF rule by looking
		// up this id.
		giftImg.setId( R.id.ShopInfoBarLayout_giftImg );
		
		currentCountText = (FreeTextView)topLayout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, 40, giftImg, new int[]{BELOW});
		currentCountText.setSingleLine(true);
		currentCountText.setTextColor(Color.BLACK);
		currentCountText.setEllipsize(TextUtils.TruncateAt.END);		
		// A negative top margin of 23 tucks the count line up against the image. The line stays
		// single and is cut with an ellipsis at the end when it is too long.
		setMargin(currentCountText, 10, -23, 0, 0);
		
		
		commentLayout = (FreeLayout)topLayout.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, giftImg, new int[]{RIGHT_OF});
		// Placed right of the image and 100 units down, so the two help lines start under the
		// seek-bar row.
		setMargin(commentLayout, 30, 100, 0, 0);
		
		commentText1 = (FreeTextView)commentLayout.addFreeView(new FreeTextView(mContext), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[]{CENTER_HORIZONTAL, ALIGN_PARENT_TOP});
		commentText1.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_169_1));
		commentText1.setTextColor(Color.BLACK);
		commentText1.setGravity(Gravity.CENTER_HORIZONTAL);
		// This id is required for the BELOW rule that setViewForPortrait adds to commentText2.
		commentText1.setId( R.id.ShopInfoBarLayout_commentText1 );
		
		commentText2 = (FreeTextView)commentLayout.addFreeView(new FreeTextView(mContext), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, commentText1, new int[]{BELOW, CENTER_HORIZONTAL});
		commentText2.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_169_2));
		commentText2.setTextColor(Color.BLACK);
		commentText2.setGravity(Gravity.CENTER_HORIZONTAL);
				
		buttonLayout = (FreeLayout)shopBarLayout.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, 100, new int[]{ALIGN_PARENT_BOTTOM});
		buttonLayout.setBackgroundResource(R.drawable.vjroom_giftbox_giftbg2);
		
		saveBtnLayout = (FreeLayout)buttonLayout.addFreeView(new FreeLayout(mContext), 250, 100, new int[]{ALIGN_PARENT_LEFT});
		
		addBtn = (FreeTextButton)saveBtnLayout.addFreeView(new FreeTextButton(mContext), 178, 74, new int[]{CENTER_VERTICAL});
		addBtn.setBackgroundResource( R.drawable.vjroom_giftbox_dispoint);
		setMargin(addBtn, 10, 5, 0, 0);
		 
		sendBtnLayout = (FreeLayout)buttonLayout.addFreeView(new FreeLayout(mContext), 250, 100, new int[]{ALIGN_PARENT_RIGHT});
		 
		sendMallBtn = (FreeTextButton)sendBtnLayout.addFreeView(new FreeTextButton(mContext), 178, 74, new int[]{CENTER_VERTICAL});
		sendMallBtn.setBackgroundResource( R.drawable.vjroom_giftbox_giftsend);
		// The left margins differ (10 here against 60 for the other button) even though both sit
		// in 250-unit cells, so each 178-unit button lands at a different spot in its half.
		setMargin(sendMallBtn, 60, 5, 0, 0);
		
	}
	
	/**
	 * Rewrites each child's layout params, which are cast to RelativeLayout.LayoutParams, with
	 * pixel lengths computed from the current screen width, then sets them back and invalidates
	 * the view. The existing params objects are changed in place, so alignment rules set in the
	 * constructor, such as ALIGN_PARENT_BOTTOM, stay in force. The Context parameter is not read.
	 */
	public void setViewForPortrait(Context mContext)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)fakeBtn.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		fakeBtn.setLayoutParams( lp ) ;
		fakeBtn.invalidate();
		
		lp = (RelativeLayout.LayoutParams)shopBarLayout.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		// Worked example: on a 1080-pixel-wide screen, 300 * 1080 / 640 = 506.25, so the panel
		// becomes 506 pixels tall.
		lp.height = getFreeLayoutLength(300);
		shopBarLayout.setLayoutParams(lp);
		shopBarLayout.invalidate();

		lp = (RelativeLayout.LayoutParams)cussorLayout.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = getFreeLayoutLength(100);
		lp.setMargins(0, getFreeLayoutLength(32), 0, 0);
		cussorLayout.setLayoutParams(lp);
		cussorLayout.invalidate();

		lp = (RelativeLayout.LayoutParams)giftPriceText.getLayoutParams();
		lp.width = getFreeLayoutLength(160);
		lp.height = getFreeLayoutLength(90);
		lp.setMargins(getFreeLayoutLength(32), 0, 0, 0);
		giftPriceText.setLayoutParams(lp);
		giftPriceText.invalidate();
		
		lp = (RelativeLayout.LayoutParams)topLayout.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = getFreeLayoutLength(200);
		topLayout.setLayoutParams(lp);
		topLayout.invalidate();
		
		// view and seekbarLayout are the same inflated object, so its params are written twice in
		// this method, both times as 460 by 100; the margin set here survives the second write.
		lp = (RelativeLayout.LayoutParams)view.getLayoutParams();
		lp.width = getFreeLayoutLength(460);
		lp.height = getFreeLayoutLength(100);
		lp.setMargins(getFreeLayoutLength(30), 0, 0, 0);
		view.setLayoutParams(lp);
		view.invalidate();
				
		lp = (RelativeLayout.LayoutParams)barLayout.getLayoutParams();
		lp.width = getFreeLayoutLength(520);
		lp.height = getFreeLayoutLength(100);
		barLayout.setLayoutParams(lp);
		barLayout.invalidate();
		
		lp = (RelativeLayout.LayoutParams)seekbarLayout.getLayoutParams();
		lp.width = getFreeLayoutLength(460);
		lp.height = getFreeLayoutLength(100);
		seekbarLayout.setLayoutParams(lp);
		seekbarLayout.invalidate();

		lp = (RelativeLayout.LayoutParams)editCountLayout.getLayoutParams();
		lp.width = getFreeLayoutLength(120);
		lp.height = getFreeLayoutLength(50);
		lp.setMargins(0, getFreeLayoutLength(25), getFreeLayoutLength(18), 0);
		editCountLayout.setLayoutParams(lp);
		editCountLayout.invalidate();

		lp = (RelativeLayout.LayoutParams)editCountText.getLayoutParams();
		lp.width = getFreeLayoutLength(70);
		lp.height = getFreeLayoutLength(45);
		lp.setMargins(getFreeLayoutLength(10), 0, 0, 0);
		editCountText.setLayoutParams(lp);
		editCountText.invalidate();

		lp = (RelativeLayout.LayoutParams)giftCountTitle.getLayoutParams();
		lp.width = getFreeLayoutLength(50);
		lp.height = getFreeLayoutLength(65);
		giftCountTitle.setLayoutParams(lp);
		giftCountTitle.invalidate();

		lp = (RelativeLayout.LayoutParams)giftImg.getLayoutParams();
		lp.width = getFreeLayoutLength(130);
		lp.height = getFreeLayoutLength(130);
		// Negative design lengths go through the same scaling, keeping the overlap with barLayout
		// proportional to screen width.
		lp.setMargins(0, getFreeLayoutLength(-40), 0, 0);
		giftImg.setLayoutParams(lp);
		giftImg.invalidate();

		lp = (RelativeLayout.LayoutParams)currentCountText.getLayoutParams();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = getFreeLayoutLength(40);
		lp.setMargins(getFreeLayoutLength(10), getFreeLayoutLength(-23), 0, 0);
		currentCountText.setLayoutParams(lp);
		currentCountText.invalidate();

		lp = (RelativeLayout.LayoutParams)commentLayout.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		// addRule replaces any existing RIGHT_OF entry, so re-adding the rule with giftImg's
		// current id leaves a single anchor.
		lp.addRule(RelativeLayout.RIGHT_OF, giftImg.getId());
		lp.setMargins(getFreeLayoutLength(30), getFreeLayoutLength(100), 0, 0);
		commentLayout.setLayoutParams(lp);
		commentLayout.invalidate();
		
		lp = (RelativeLayout.LayoutParams)commentText1.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		commentText1.setLayoutParams(lp);
		commentText1.invalidate();
		
		lp = (RelativeLayout.LayoutParams)commentText2.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.addRule(RelativeLayout.BELOW, commentText1.getId());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		commentText2.setLayoutParams(lp);
		commentText2.invalidate();
		
		lp = (RelativeLayout.LayoutParams)buttonLayout.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = getFreeLayoutLength(100);
		buttonLayout.setLayoutParams(lp);
		buttonLayout.invalidate();

		lp = (RelativeLayout.LayoutParams)saveBtnLayout.getLayoutParams();
		lp.width = getFreeLayoutLength(250);
		lp.height = getFreeLayoutLength(100);
		saveBtnLayout.setLayoutParams(lp);
		saveBtnLayout.invalidate();

		lp = (RelativeLayout.LayoutParams)addBtn.getLayoutParams();
		lp.width = getFreeLayoutLength(178);
		lp.height = getFreeLayoutLength(74);
		lp.setMargins(getFreeLayoutLength(10), getFreeLayoutLength(5), 0, 0);
		addBtn.setLayoutParams(lp);
		addBtn.invalidate();

		lp = (RelativeLayout.LayoutParams)sendBtnLayout.getLayoutParams();
		lp.width = getFreeLayoutLength(250);
		lp.height = getFreeLayoutLength(100);
		sendBtnLayout.setLayoutParams(lp);
		sendBtnLayout.invalidate();

		lp = (RelativeLayout.LayoutParams)sendMallBtn.getLayoutParams();
		lp.width = getFreeLayoutLength(178);
		lp.height = getFreeLayoutLength(74);
		lp.setMargins(getFreeLayoutLength(60), getFreeLayoutLength(5), 0, 0);
		sendMallBtn.setLayoutParams(lp);
		sendMallBtn.invalidate();
	}
	
	public int getFreeLayoutLength( int srcLength )
	{
		// Scales a length from the 640-wide design to MimiApplication.screenWidth by multiplying
		// first and then dividing by 640. For example, 25 on a 720-pixel screen gives 25 * 720 /
		// 640 = 28.125, which becomes 28.
		return (int)( srcLength * MimiApplication.screenWidth/ 640 + 0.5f );
	}
	public void clearResource()
	{
        // Clears only this class's own context field; setViewForPortrait never reads it, and the
        // views keep whatever context they were created with.
        mContext = null ;

        ReleaseViewHelper.ReleaseViewResource( mSeekBar ) ;
        ReleaseViewHelper.ReleaseViewResource( editCountText ) ;
        ReleaseViewHelper.ReleaseViewResource( giftImg ) ;
        ReleaseViewHelper.ReleaseViewResource( currentCountText ) ;
        ReleaseViewHelper.ReleaseViewResource( addBtn ) ;
        ReleaseViewHelper.ReleaseViewResource( sendMallBtn ) ;
        ReleaseViewHelper.ReleaseViewResource( giftPriceText ) ;
        ReleaseViewHelper.ReleaseViewResource( shopBarLayout ) ;
        ReleaseViewHelper.ReleaseViewResource( cussorLayout ) ;
        ReleaseViewHelper.ReleaseViewResource( topLayout ) ;
        ReleaseViewHelper.ReleaseViewResource( barLayout ) ;
        ReleaseViewHelper.ReleaseViewResource( seekbarLayout ) ;
        ReleaseViewHelper.ReleaseViewResource( editCountLayout ) ;
        ReleaseViewHelper.ReleaseViewResource( giftCountTitle ) ;
        ReleaseViewHelper.ReleaseViewResource( buttonLayout ) ;
        ReleaseViewHelper.ReleaseViewResource( centerLayout ) ;
        ReleaseViewHelper.ReleaseViewResource( saveBtnLayout ) ;
        ReleaseViewHelper.ReleaseViewResource( sendBtnLayout ) ;
        ReleaseViewHelper.ReleaseViewResource( giftImgLayout ) ;
        ReleaseViewHelper.ReleaseViewResource( commentLayout ) ;
        ReleaseViewHelper.ReleaseViewResource( commentText1 ) ;
        // The disabled bottom-layer button is passed to the helper last, after the views stacked
        // above it.
        ReleaseViewHelper.ReleaseViewResource( fakeBtn ) ;
	}
}
