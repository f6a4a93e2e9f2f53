/*
 * Builds a video-room screen in code: a 480-unit video area holding a SurfaceView, a cover image,
 * a right-hand column of icons, a host profile strip and a star overlay; then a three-tab bar, a
 * ViewPager area and a bottom send bar. Hidden panels (emotion, gift, chat-user, share, report)
 * are stacked over these. The constructor creates the subpanels first and then adds views in an
 * order that both RelativeLayout anchoring and drawing order depend on. setPortraitView re-applies
 * every size in screen pixels, resetAnchorPicView swaps in a new avatar view, and clearResource
 * hands subpanels and views to ReleaseViewHelper.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.CircleImageView;
import com.jaltator.mimibox.View.StarView;

import tv.fenlera.giraffe.R;

/**
 * Child views are reached through fields rather than looked up by id; only viewPager is given an
 * id. Most panels start GONE, and nothing in this class makes them visible again.
 */
public class Chat_Layout extends FreeLayout{
	/**
	 * Context passed to the constructor and used to build every child view and read string
	 * resources; setPortraitView and resetAnchorPicView take their own Context argument instead.
	 */
	private Context mContext;
	/**video layout**/
	public FreeLayout videoLayout;
	/**
	 * Fills videoLayout and is added before hostCoverImg, so the cover draws above the surface
	 * while it is visible.
	 */
	public SurfaceView mSurfaceView;
	/**
	 * Starts VISIBLE. Inside this class only setPortraitView changes its visibility, from its
	 * boolean argument.
	 */
	public ImageView hostCoverImg;
	/**anchor layout**/
	public FreeLayout liveProfileLayout;
	/**anchor pic layout**/
	public FreeLayout picLayout;
	/**
	 * resetAnchorPicView replaces this view. A reference kept from before that call points at a
	 * view that is no longer in picLayout.
	 */
	public CircleImageView hostImg;
	/**detail layout**/
	FreeLayout detailLayout;
	/**name room layout**/
	FreeLayout name_Room_Layout;
	/**anchor name text**/
    public FreeTextView hostName;
	/**function buttons on the video**/
	public FreeLayout functionLayout;
	/**
	 * Icons in functionLayout: reportImg is pinned to the top, and each of hostProfileImg,
	 * hostLikeImg, shareImg and mallImg sits BELOW the one before it. fullScreenImg is pinned to
	 * the bottom. hostLikeImg, mallImg and fullScreenImg get no drawable in this class.
	 */
	public ImageView shareImg;
	public ImageView reportImg;
	public ImageView hostProfileImg;
	public ImageView hostLikeImg;
	public ImageView mallImg;
	public ImageView fullScreenImg;
	/**navigation bar layout**/
	public FreeLayout naigationLayout;
	/**
	 * Three tabs laid out left to right, each 213 units wide and chained with RIGHT_OF, so
	 * together they take 639 of the 640-unit design width.
	 */
	public FreeTextButton public_Chat_Btn;
	public FreeTextButton private_Chat_Btn;
	public FreeTextButton videoArchivesBtn;	
	/**send bar layout**/
	public SendBar_Layout mSendBar;
	/**
	 * Bottom strip holding mSendBar; viewpagerLayout is anchored ABOVE it.
	 */
	public FreeLayout sendBarLayout;
	
	FreeLayout giftInfLayout;
	/**view pager layout**/
	FreeLayout viewpagerLayout;
    public ViewPager viewPager;
    /**
     * emotionWindowLayout and selectChatUserLayout are children of viewpagerLayout and overlay the
     * bottom of the pager. sendGiftLayout is a child of the root instead, so it can also cover the
     * send bar.
     */
    public FreeLayout emotionWindowLayout;
    public Emotion_Window_Layout mEmotionWindow;
    public ShopInfoBar_Layout  mGiftWindow;
    public ChatUser_Window_Layout mChatUserWindow;
    public FreeLayout sendGiftLayout;
    public FreeLayout selectChatUserLayout;
    /**welcome**/
    public ImageView ivEnterRoom;
    /**
     * Top-centred row of three wrap-content texts: tvWellCome, red tvName and tvWellCome1, chained
     * with RIGHT_OF. tvName starts empty.
     */
    public FreeLayout txtAnimationLayout;
    public FreeTextView tvWellCome;
    public FreeTextView tvName;
    public FreeTextView tvWellCome1;
    /**report**/
    public FreeLayout reportLayout;
    /**
     * Added to reportLayout after fakeBtn, so it draws above that full-size transparent button.
     */
    public ReportView mReportView;
    /**share window**/
    public FreeLayout shareWindow;
    //title bar
    FreeLayout shareWindowTitleLayout;
    FreeTextView shareTitleText;
    //line
    FreeLayout shareWindowLine;
    //btn
    FreeLayout shareBtnLayout;
    /**
     * These buttons carry no position rules. Each one's place in shareBtnLayout comes only from
     * its left margin, so the margin values in the constructor and in setPortraitView alone decide
     * the spacing of the row.
     */
    public FreeTextButton copyBtn;
    public FreeTextButton weiboBtn;
    public FreeTextButton qqBtn;
    public FreeTextButton wechatBtn;
    public FreeTextButton weFriendBtn;
    /**
     * Transparent button that fills reportLayout behind mReportView.
     */
    FreeTextButton fakeBtn;
    /**starView**/
    FreeLayout starLayout;
    public StarView starView;
    /**
     * Text size passed to setTextSizeFitSp for the three tabs, both at construction and again in
     * setPortraitView.
     */
    private int SizeFitSp=20;
	public Chat_Layout(Context context) {
		super(context);
		setFreeLayoutFF();
		// Sizes in this file are written against a 640-wide design, the same width that
		// getFreeLayoutLength divides by.
		setPicSize(640, 960, 4096);
		this.setBackgroundResource(R.drawable.public_background);
		mContext= context;
		
		// Subpanels are built before the view tree because later steps add them into containers:
		// mSendBar into sendBarLayout, mEmotionWindow into emotionWindowLayout, mGiftWindow into
		// sendGiftLayout, mChatUserWindow into selectChatUserLayout and mReportView into
		// reportLayout.
		mSendBar=new SendBar_Layout(context);

		mGiftWindow=new ShopInfoBar_Layout(context);
		mEmotionWindow = new Emotion_Window_Layout(context);
		mChatUserWindow = new ChatUser_Window_Layout(context);
	    mReportView=new ReportView(context);
		/**video layout 480**/
		videoLayout=(FreeLayout) this.addFreeView(new FreeLayout(mContext),
				-1,480,new int[]{FreeLayout.ALIGN_PARENT_TOP});
		// Black backing for the 480-unit area, beneath the surface and the cover.
		videoLayout.setBackgroundColor(Color.BLACK);
		mSurfaceView=(SurfaceView) videoLayout.addFreeView(new SurfaceView(mContext),
				-1,-1,new int[]{FreeLayout.CENTER_IN_PARENT});
		hostCoverImg=(ImageView) videoLayout.addFreeView(new ImageView(mContext),
				-1,-1,new int[]{FreeLayout.CENTER_IN_PARENT});
		// CENTER_CROP scales the cover to fill the whole area while keeping its aspect ratio, and
		// crops whatever overflows.
		hostCoverImg.setScaleType(ScaleType.CENTER_CROP);
		hostCoverImg.setVisibility(View.VISIBLE);
		// A 100-unit column on the right edge, as tall as videoLayout. It is added after the
		// surface and the cover, so its icons draw over them.
		functionLayout=(FreeLayout) videoLayout.addFreeView(new FreeLayout(mContext),
				100,-1,new int[]{FreeLayout.ALIGN_PARENT_RIGHT});
		reportImg=(ImageView) functionLayout.addFreeView(new ImageView(mContext),
				63,63,new int[]{FreeLayout.CENTER_HORIZONTAL,FreeLayout.ALIGN_PARENT_TOP});
		reportImg.setBackgroundResource(R.drawable.btn_vjroom_report);
		setMargin(reportImg, 0, 14, 0, 0);
		// Anchored BELOW reportImg, so reportImg must exist first. Each following icon is anchored
		// to the previous one in the same way, with a 14-unit top margin.
		hostProfileImg=(ImageView) functionLayout.addFreeView(new ImageView(mContext),
				63,63,reportImg,
				new int[]{FreeLayout.BELOW,FreeLayout.CENTER_HORIZONTAL});
		hostProfileImg.setBackgroundResource(R.drawable.btn_vjroom_porfile);
		setMargin(hostProfileImg, 0, 14, 0, 0);
		hostLikeImg=(ImageView) functionLayout.addFreeView(new ImageView(mContext),
				63,63,hostProfileImg,
				new int[]{FreeLayout.BELOW,FreeLayout.CENTER_HORIZONTAL});
		setMargin(hostLikeImg, 0, 14, 0, 0);
		shareImg=(ImageView) functionLayout.addFreeView(new ImageView(mContext),
				63,63,hostLikeImg,
				new int[]{FreeLayout.BELOW,FreeLayout.CENTER_HORIZONTAL});
		shareImg.setBackgroundResource(R.drawable.btn_vjroom_share);
		setMargin(shareImg, 0, 14, 0, 0);
		mallImg=(ImageView) functionLayout.addFreeView(new ImageView(mContext), 63,63,
				shareImg,new int[]{FreeLayout.BELOW,FreeLayout.CENTER_HORIZONTAL});
		setMargin(mallImg, 0, 14, 0, 0);
		// Pinned to the column's bottom, so its 14-unit gap is a bottom margin rather than a top
		// one.
		fullScreenImg=(ImageView) functionLayout.addFreeView(new ImageView(mContext),
				63,63,new int[]{FreeLayout.ALIGN_PARENT_BOTTOM,FreeLayout.CENTER_HORIZONTAL});
		setMargin(fullScreenImg, 0, 0, 0, 14);
		/**anchorProfile 102**/
		liveProfileLayout=(FreeLayout) videoLayout.addFreeView(new FreeLayout(mContext),
				-1,102,new int[]{FreeLayout.ALIGN_PARENT_BOTTOM});
		// A 102-unit strip along the bottom of the video area. The avatar sits in picLayout on the
		// left, and detailLayout is placed RIGHT_OF it.
		liveProfileLayout.setBackgroundResource(R.drawable.vjroom_vjprofile);
		picLayout=(FreeLayout) liveProfileLayout.addFreeView(new FreeLayout(mContext),
				120,-1,new int[]{FreeLayout.ALIGN_PARENT_LEFT});
		setMargin(picLayout, 10, 0, 0, 0);
		// An 80-unit avatar centred in the 120-unit-wide picLayout, which is inset 10 units from
		// the left.
		hostImg=(CircleImageView) picLayout.addFreeView(new CircleImageView(mContext),
				80,80,new int[]{FreeLayout.CENTER_IN_PARENT});
		detailLayout=(FreeLayout) liveProfileLayout.addFreeView(new FreeLayout(mContext),
				540,-1,picLayout,new int[]{FreeLayout.RIGHT_OF});
		name_Room_Layout=(FreeLayout) detailLayout.addFreeView(new FreeLayout(mContext),
				370,60,new int[]{FreeLayout.CENTER_VERTICAL});
		// Width wraps the text; height fills the 60-unit name_Room_Layout, which is itself centred
		// vertically in detailLayout.
		hostName=(FreeTextView) name_Room_Layout.addFreeView(new FreeTextView(mContext),
				-2,-1,new int[]{FreeLayout.CENTER_VERTICAL});
		hostName.setTextColor(Color.WHITE);
		hostName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Sizes the text from this view's own layout height; the factor 10/10 leaves that value
		// unchanged. setPortraitView uses six tenths of name_Room_Layout's height instead.
		hostName.setTextSizeFitPx(hostName.getLayoutParams().height*10/10);
		//starview
		starLayout=(FreeLayout) videoLayout.addFreeView(new FreeLayout(mContext),
				-1,-1,new int[]{FreeLayout.CENTER_IN_PARENT});
		// starLayout is added to videoLayout last, so this full-area view draws above the surface,
		// the cover, the icon column and the profile strip.
		starView=(StarView) starLayout.addFreeView(new StarView(mContext),
				-1,-1,new int[]{FreeLayout.CENTER_IN_PARENT});
		//navigation bar layout 50
		naigationLayout=(FreeLayout) this.addFreeView(new FreeLayout(mContext),
				-1,50,videoLayout,new int[]{FreeLayout.BELOW});
		// Placed BELOW videoLayout, so it starts at unit 480 and is 50 units tall. Being
		// transparent, it lets the root's background show through behind the tabs.
		naigationLayout.setBackgroundColor(Color.TRANSPARENT);
		public_Chat_Btn=(FreeTextButton) naigationLayout.addFreeView(new FreeTextButton(mContext),
				213,-1,new int[]{FreeLayout.ALIGN_PARENT_LEFT});
		// The white text and white background set first are overridden by the grey colour and the
		// vjroom_midbg_on drawable below. Only this tab receives that drawable at construction.
		public_Chat_Btn.setTextColor(Color.WHITE);
		public_Chat_Btn.setTextSizeFitSp(SizeFitSp);
		public_Chat_Btn.setGravity(Gravity.CENTER);
		public_Chat_Btn.setTextColor(Color.parseColor("#666666"));
		public_Chat_Btn.setBackgroundColor(Color.WHITE);
		public_Chat_Btn.setBackgroundResource(R.drawable.vjroom_midbg_on);
		public_Chat_Btn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_104));
		private_Chat_Btn=(FreeTextButton) naigationLayout.addFreeView(new FreeTextButton(mContext),
				213,-1,public_Chat_Btn,new int[]{FreeLayout.RIGHT_OF});
		// Same setup as the public tab but with no drawable, so its background stays white and its
		// final text colour is grey.
		private_Chat_Btn.setTextColor(Color.WHITE);
		private_Chat_Btn.setTextSizeFitSp(SizeFitSp);
		private_Chat_Btn.setGravity(Gravity.CENTER);
		private_Chat_Btn.setTextColor(Color.parseColor("#666666"));
		private_Chat_Btn.setBackgroundColor(Color.WHITE);
		private_Chat_Btn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_87));
		videoArchivesBtn=(FreeTextButton) naigationLayout.addFreeView(new FreeTextButton(mContext),
				213,-1,private_Chat_Btn,new int[]{FreeLayout.RIGHT_OF});
		videoArchivesBtn.setTextColor(Color.parseColor("#666666"));
		videoArchivesBtn.setTextSizeFitSp(SizeFitSp);
		videoArchivesBtn.setGravity(Gravity.CENTER);
		videoArchivesBtn.setBackgroundColor(Color.WHITE);
		// This label is a literal string, while the other two tabs read theirs from string
		// resources.
		videoArchivesBtn.setText("历史影片");
		/**send bar layout 140**/
		sendBarLayout=(FreeLayout) this.addFreeView(new FreeLayout(mContext),
				-1, 140,new int[]{FreeLayout.ALIGN_PARENT_BOTTOM});
		// Aligned to the root's bottom and 140 units tall, so the pager area ends where this strip
		// begins.
		sendBarLayout.setBackgroundColor(Color.TRANSPARENT);
	    // mSendBar is attached with plain RelativeLayout params rather than through addFreeView:
	    // full width, its own wrapping height, centred vertically in the strip.
	    RelativeLayout.LayoutParams param = new LayoutParams(-1,-2);
	    param.addRule(RelativeLayout.CENTER_VERTICAL);
	    sendBarLayout.addView(mSendBar,param);
		// Anchored BELOW naigationLayout and ABOVE sendBarLayout, so both must already exist.
		// RelativeLayout sizes a child that is fixed on both edges to the gap between them, so
		// this area spans from the tabs to the send bar rather than a fixed 470.
		viewpagerLayout=(FreeLayout) this.addFreeView(new FreeLayout(mContext),
				-1,470,naigationLayout,new int[]{FreeLayout.BELOW},
				sendBarLayout,new int[]{FreeLayout.ABOVE});
		//viewPager
		viewPager = (ViewPager) viewpagerLayout.addFreeView(new ViewPager(mContext),
				-1,-1,new int[]{FreeLayout.CENTER_IN_PARENT});
		// Gives the pager a resource id. Android saves view state only for views that have an id,
		// and fragment-based pager adapters use the container id.
		viewPager.setId(R.id.chat_viewpager);
		
		// A 280-unit panel along the bottom of the pager area, added after the pager so it draws
		// over it; it starts hidden.
		emotionWindowLayout=(FreeLayout) viewpagerLayout.addFreeView(new FreeLayout(mContext),
				-1,280,new int[]{FreeLayout.ALIGN_PARENT_BOTTOM}); 
		emotionWindowLayout.addView(mEmotionWindow);
		emotionWindowLayout.setVisibility(View.GONE);		
		
		//window to send gift
		sendGiftLayout=(FreeLayout) this.addFreeView(new FreeLayout(mContext),
				-1,400,new int[]{FreeLayout.ALIGN_PARENT_BOTTOM});
		// Aligned to the root's bottom and 400 units tall. When shown it covers the send bar and
		// the lower pager, and since it is added after them it draws on top.
		sendGiftLayout.setBackgroundColor(Color.TRANSPARENT);
		sendGiftLayout.addView(mGiftWindow);
		sendGiftLayout.setVisibility(View.GONE);
			
		// A 350 by 300 box in the bottom-right corner of the pager area, drawn over the pager and
		// over the emotion panel; it starts hidden.
		selectChatUserLayout=(FreeLayout) viewpagerLayout.addFreeView(new FreeLayout(mContext),
				350,300,new int[]{FreeLayout.ALIGN_PARENT_BOTTOM,FreeLayout.ALIGN_PARENT_RIGHT}); 
		selectChatUserLayout.addView(mChatUserWindow);
		selectChatUserLayout.setVisibility(View.GONE);
		// wellcome layout
		ivEnterRoom=(ImageView) this.addFreeView(new ImageView(mContext),-2,-2
				,new int[]{FreeLayout.CENTER_HORIZONTAL});
		// Centred horizontally and pushed 200 units down from the top, hidden until shown.
		ivEnterRoom.setVisibility(View.GONE);
		setMargin(ivEnterRoom, 0, 200, 0, 0);
		
		txtAnimationLayout=(FreeLayout) this.addFreeView(new FreeLayout(mContext)
		,-2,-2,new int[]{FreeLayout.ALIGN_PARENT_TOP,FreeLayout.CENTER_HORIZONTAL});
		txtAnimationLayout.setVisibility(View.GONE);
		txtAnimationLayout.setBackgroundColor(Color.TRANSPARENT);
	
		tvWellCome=(FreeTextView) txtAnimationLayout.addFreeView(new FreeTextView(mContext),
				-2,-2,tvName,new int[]{FreeLayout.ALIGN_PARENT_LEFT,FreeLayout.CENTER_VERTICAL});
		tvWellCome.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_49));
		tvWellCome.setBackgroundColor(Color.TRANSPARENT);
		tvWellCome.setTextColor(Color.WHITE);
		
		// Each of tvName and tvWellCome1 sits RIGHT_OF the text before it, so the three read as
		// one line. While tvName is empty, the two white parts sit side by side.
		tvName=(FreeTextView) txtAnimationLayout.addFreeView(new FreeTextView(mContext),
				-2,-2,tvWellCome,new int[]{FreeLayout.RIGHT_OF,FreeLayout.CENTER_VERTICAL});
		tvName.setText("");
		tvName.setTextColor(Color.RED);
		tvName.setBackgroundColor(Color.TRANSPARENT);
		
		tvWellCome1=(FreeTextView) txtAnimationLayout.addFreeView(new FreeTextView(mContext),
				-2,-2,tvName,new int[]{FreeLayout.RIGHT_OF,FreeLayout.CENTER_VERTICAL});
		tvWellCome1.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_115));
		tvWellCome1.setBackgroundColor(Color.TRANSPARENT);
		tvWellCome1.setTextColor(Color.WHITE);
		//share window layout
		shareWindow=(FreeLayout) this.addFreeView(new FreeLayout(mContext),
				470,160);
		shareWindow.setBackgroundResource(R.drawable.vjroom_share_sharebg);
		// No position rules, so this 470 by 160 box sits at the root's top-left, offset only by
		// its margins: 95 across and 190 down. setPortraitView later uses 270 down.
		setMargin(shareWindow, 95, 190, 0, 0);
		shareWindow.setVisibility(View.GONE);
		shareWindowTitleLayout=(FreeLayout) shareWindow.addFreeView(new FreeLayout(mContext), 
				-1,60,new int[]{FreeLayout.ALIGN_PARENT_TOP});
		// A 55-unit-tall title centred horizontally in the 60-unit title bar.
		shareTitleText=(FreeTextView) shareWindowTitleLayout.addFreeView(new FreeTextView(mContext),
				-2,55,new int[]{FreeLayout.CENTER_HORIZONTAL});
		shareTitleText.setTextColor(Color.RED);
		// Text size is eight tenths of the title's layout height.
		shareTitleText.setTextSizeFitPx(shareTitleText.getLayoutParams().height*8/10);
		shareTitleText.setGravity(Gravity.CENTER_HORIZONTAL);
		shareTitleText.setPadding(0, 5, 0, 0);
		shareTitleText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_147));
		// A 432-unit divider placed BELOW the title bar. With no horizontal rule, it starts at the
		// window's left edge.
		shareWindowLine=(FreeLayout) shareWindow.addFreeView(new FreeLayout(mContext), 432, 8,
				shareWindowTitleLayout,new int[]{FreeLayout.BELOW});
		shareWindowLine.setBackgroundResource(R.drawable.new_botline);
		// A 75-unit button row BELOW the divider, separated from it by a 10-unit top margin.
		shareBtnLayout=(FreeLayout) shareWindow.addFreeView(new FreeLayout(mContext), 
				-1, 75,shareWindowLine,new int[]{FreeLayout.BELOW});
		setMargin(shareBtnLayout, 0, 10, 0, 0);
		// Left margins of 20, 127, 233 and 340 space the visible buttons about 106 units apart.
		copyBtn=(FreeTextButton) shareBtnLayout.addFreeView(new FreeTextButton(mContext),
				65,65);
		copyBtn.setBackgroundResource(R.drawable.shared_link);
		setMargin(copyBtn, 20, 0, 0, 0);
		weiboBtn=(FreeTextButton) shareBtnLayout.addFreeView(new FreeTextButton(mContext),
				65,65);
		weiboBtn.setBackgroundResource(R.drawable.shared_weibo);
		setMargin(weiboBtn, 127, 0, 0, 0);
		qqBtn=(FreeTextButton) shareBtnLayout.addFreeView(new FreeTextButton(mContext),
				65,65);
		qqBtn.setBackgroundResource(R.drawable.shared_qq);
		setMargin(qqBtn, 233, 0, 0, 0);
		wechatBtn=(FreeTextButton) shareBtnLayout.addFreeView(new FreeTextButton(mContext),
				65,65);
		wechatBtn.setBackgroundResource(R.drawable.shared_weixin);
		setMargin(wechatBtn, 340, 0, 0, 0);
		weFriendBtn=(FreeTextButton) shareBtnLayout.addFreeView(new FreeTextButton(mContext),
				65,65);
		weFriendBtn.setBackgroundResource(R.drawable.firend_02);
		// Shares the 340 margin with wechatBtn but starts GONE, so the two never overlap while
		// this one is hidden.
		setMargin(weFriendBtn, 340, 0, 0, 0);
		weFriendBtn.setVisibility(View.GONE);
		// report layout
		reportLayout=(FreeLayout) this.addFreeView(new FreeLayout(mContext), -1,
				-1,new int[]{FreeLayout.ALIGN_PARENT_BOTTOM});
		// Covers the whole root with a semi-transparent colour. It is added last among the root's
		// children, so it draws over everything else; it starts hidden.
		reportLayout.setBackgroundColor(mContext.getResources().getColor(R.color.semi_transparent_color));
		
	    // Fills reportLayout and is transparent, so it occupies the dimmed area around the report
	    // view.
	    fakeBtn = (FreeTextButton) reportLayout.addFreeView(new FreeTextButton(mContext), -1,-1,new int[]{FreeLayout.CENTER_IN_PARENT});
	    fakeBtn.setBackgroundColor(Color.TRANSPARENT);
		
		// Added after fakeBtn, so it draws above that button.
		reportLayout.addView(mReportView);	
		reportLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Re-applies the constructor's geometry in real pixels. Every design length goes through
	 * getFreeLayoutLength with the current screen width, while -1 and -2 stay MATCH_PARENT and
	 * WRAP_CONTENT. Subpanels are resized first through their own portrait methods. Each view's
	 * existing params are edited in place, so the relative rules set by the constructor stay
	 * attached. setLayoutParams then asks for a new layout.
	 */
	public void setPortraitView(Context context, boolean isHostCoverImgShowed) {
			mSendBar.setViewForPortrait(context);
			mSendBar.invalidate();
			mGiftWindow.setViewForPortrait(context);
			mGiftWindow.invalidate();
			mChatUserWindow.setViewForPortrait(context);
			mChatUserWindow.invalidate();
			mReportView.setPortraitView(context);
			mReportView.invalidate();
			//videoLayout
			RelativeLayout.LayoutParams lp= (LayoutParams) hostCoverImg.getLayoutParams();
			lp.width=-1;
			lp.height=-1;
			hostCoverImg.setLayoutParams(lp);
			if(isHostCoverImgShowed){
				hostCoverImg.setVisibility(View.VISIBLE);
			}else{
				hostCoverImg.setVisibility(View.GONE);
			}
			hostCoverImg.invalidate();
			//functionLayout
			lp= (LayoutParams) functionLayout.getLayoutParams();
			// Example: on a 1080 px wide screen, 100 units become 1080*100/640 = 168 px.
			lp.width=getFreeLayoutLength(100);
			lp.height=-1;
			functionLayout.setLayoutParams(lp);
			functionLayout.invalidate();
			//reportImg
			lp= (LayoutParams) reportImg.getLayoutParams();
			lp.width=getFreeLayoutLength(63);
			lp.height=getFreeLayoutLength(63);
			// At 1080 px, the 14-unit gap becomes 23 px and the 63-unit icons become 106 px.
			lp.setMargins(0, getFreeLayoutLength(14), 0, 0);
			reportImg.setLayoutParams(lp);
			reportImg.invalidate();
			//hostProfileImg
			lp= (LayoutParams) hostProfileImg.getLayoutParams();
			lp.width=getFreeLayoutLength(63);
			lp.height=getFreeLayoutLength(63);
			lp.setMargins(0, getFreeLayoutLength(14), 0, 0);
			hostProfileImg.setLayoutParams(lp);
			hostProfileImg.invalidate();
			//hostLikeImg
			lp= (LayoutParams) hostLikeImg.getLayoutParams();
			lp.width=getFreeLayoutLength(63);
			lp.height=getFreeLayoutLength(63);
			lp.setMargins(0, getFreeLayoutLength(14), 0, 0);
			hostLikeImg.setLayoutParams(lp);
			hostLikeImg.invalidate();
			//shareImg
			lp= (LayoutParams) shareImg.getLayoutParams();
			lp.width=getFreeLayoutLength(63);
			lp.height=getFreeLayoutLength(63);
			lp.setMargins(0, getFreeLayoutLength(14), 0, 0);
			shareImg.setLayoutParams(lp);
			shareImg.invalidate();
			//mallImg
			lp= (LayoutParams) mallImg.getLayoutParams();
			lp.width=getFreeLayoutLength(63);
			lp.height=getFreeLayoutLength(63);
			lp.setMargins(0, getFreeLayoutLength(14), 0, 0);
			mallImg.setLayoutParams(lp);
			mallImg.invalidate();

			//fullScreenImg
			lp= (LayoutParams) fullScreenImg.getLayoutParams();
			lp.width=getFreeLayoutLength(63);
			lp.height=getFreeLayoutLength(63);
			// As in the constructor, the gap for the bottom icon is a bottom margin.
			lp.setMargins(0, 0, 0, getFreeLayoutLength(14));
			fullScreenImg.setLayoutParams(lp);
			fullScreenImg.invalidate();
			//liveProfileLayout
			lp= (LayoutParams) liveProfileLayout.getLayoutParams();
			lp.width=-1;
			lp.height=getFreeLayoutLength(102);
			liveProfileLayout.setLayoutParams(lp);
			liveProfileLayout.invalidate();
			//picLayout
			lp= (LayoutParams) picLayout.getLayoutParams();
			lp.width=getFreeLayoutLength(120);
			lp.height=-1;
			lp.setMargins(getFreeLayoutLength(10), 0, 0, 0);
			picLayout.setLayoutParams(lp);
			picLayout.invalidate();
			//name_Room_Layout
			lp= (LayoutParams) name_Room_Layout.getLayoutParams();
			// Must be resized before hostName below, whose text size reads this layout's new
			// height.
			lp.width=getFreeLayoutLength(370);
			lp.height=getFreeLayoutLength(60);
			name_Room_Layout.setLayoutParams(lp);
			name_Room_Layout.invalidate();
			//detailLayout
			lp= (LayoutParams) detailLayout.getLayoutParams();
			lp.width=getFreeLayoutLength(540);
			lp.height=-1;
			detailLayout.setLayoutParams(lp);
			detailLayout.invalidate();
			//hostName
			lp= (LayoutParams) hostName.getLayoutParams();
			lp.width=-2;
			lp.height=-1;
			// The text size is six tenths of name_Room_Layout's new height. At 1080 px, 60 units
			// become 101 px, giving 101*6/10 = 60.
			hostName.setTextSizeFitPx(name_Room_Layout.getLayoutParams().height*6/10);
			hostName.setLayoutParams(lp);
			hostName.invalidate();
			//starLayout
			lp= (LayoutParams) starLayout.getLayoutParams();
			lp.width=-1;
			lp.height=-1;
			starLayout.setLayoutParams(lp);
			starLayout.invalidate();
			//starView
			lp= (LayoutParams) starView.getLayoutParams();
			lp.width=-1;
			lp.height=-1;
			starView.setLayoutParams(lp);
			starView.invalidate();
			//sendBarLayout
			lp= (LayoutParams) sendBarLayout.getLayoutParams();
			// Width is set to the raw screen width in pixels rather than -1; naigationLayout below
			// is handled the same way.
			lp.width=MimiApplication.screenWidth;
			lp.height=getFreeLayoutLength(140);
			sendBarLayout.setLayoutParams(lp);
			sendBarLayout.invalidate();
			//naigationLayout
			lp= (LayoutParams) naigationLayout.getLayoutParams();
			lp.width=MimiApplication.screenWidth;
			lp.height=getFreeLayoutLength(50);
			naigationLayout.setLayoutParams(lp);
			naigationLayout.invalidate();
			//public_Chat_Btn;
			lp= (LayoutParams) public_Chat_Btn.getLayoutParams();
			// At 1080 px, each 213-unit tab is 359 px, so the three tabs take 1077 of the 1080 px.
			lp.width=getFreeLayoutLength(213);
			lp.height=getFreeLayoutLength(50);
			public_Chat_Btn.setLayoutParams(lp);
			public_Chat_Btn.setTextSizeFitSp(SizeFitSp);
			public_Chat_Btn.invalidate();
			//pri_Chat_Btn;
			lp= (LayoutParams) private_Chat_Btn.getLayoutParams();
			lp.width=getFreeLayoutLength(213);
			lp.height=getFreeLayoutLength(50);
			private_Chat_Btn.setLayoutParams(lp);
			private_Chat_Btn.setTextSizeFitSp(SizeFitSp);
			private_Chat_Btn.invalidate();
			//videoArchivesBtn;
			lp= (LayoutParams) videoArchivesBtn.getLayoutParams();
			lp.width=getFreeLayoutLength(213);
			lp.height=getFreeLayoutLength(50);
			videoArchivesBtn.setLayoutParams(lp);
			videoArchivesBtn.setTextSizeFitSp(SizeFitSp);
			videoArchivesBtn.invalidate();

			//viewpagerLayout
			lp= (LayoutParams) viewpagerLayout.getLayoutParams();
			lp.width=-1;
			// The BELOW and ABOVE rules from the constructor remain on these params, so the area
			// still spans the gap between the tab bar and the send bar.
			lp.height=getFreeLayoutLength(470);
			viewpagerLayout.setLayoutParams(lp);
			viewpagerLayout.invalidate();
			//viewPager
			lp= (LayoutParams) viewPager.getLayoutParams();
			lp.width=-1;
			lp.height=-1;
			viewPager.setLayoutParams(lp);
			viewPager.invalidate();
			//emotionWindowLayout
			lp= (LayoutParams) emotionWindowLayout.getLayoutParams();
			lp.width=-1;
			lp.height=getFreeLayoutLength(280);
			emotionWindowLayout.setLayoutParams(lp);
			emotionWindowLayout.invalidate();
			//sendGiftLayout
			lp= (LayoutParams) sendGiftLayout.getLayoutParams();
			lp.width=-1;
			lp.height=getFreeLayoutLength(400);
			sendGiftLayout.setLayoutParams(lp);
			sendGiftLayout.invalidate();
			//selectChatUserLayout
			lp= (LayoutParams) selectChatUserLayout.getLayoutParams();
			lp.width=getFreeLayoutLength(350);
			lp.height=getFreeLayoutLength(300);
			selectChatUserLayout.setLayoutParams(lp);
			selectChatUserLayout.invalidate();
			//ivEnterRoom;
			lp= (LayoutParams) ivEnterRoom.getLayoutParams();
			lp.width=-2;
			lp.height=-2;
			lp.setMargins(0, getFreeLayoutLength(200), 0, 0);
			ivEnterRoom.setLayoutParams(lp);
			ivEnterRoom.invalidate();
			//txtAnimationLayout;
			lp= (LayoutParams) txtAnimationLayout.getLayoutParams();
			lp.width=-2;
			lp.height=-2;
			txtAnimationLayout.setLayoutParams(lp);
			txtAnimationLayout.invalidate();
			//tvWellCome;
			lp= (LayoutParams) tvWellCome.getLayoutParams();
			lp.width=-2;
			lp.height=-2;
			tvWellCome.setLayoutParams(lp);
			tvWellCome.invalidate();
			//tvName;
			lp= (LayoutParams) tvName.getLayoutParams();
			lp.width=-2;
			lp.height=-2;
			tvName.setLayoutParams(lp);
			tvName.invalidate();
			//tvWellCome1;
			lp= (LayoutParams) tvWellCome1.getLayoutParams();
			lp.width=-2;
			lp.height=-2;
			tvWellCome1.setLayoutParams(lp);
			tvWellCome1.invalidate();
			//shareWindow;
			lp= (LayoutParams) shareWindow.getLayoutParams();
			lp.width=getFreeLayoutLength(470);
			lp.height=getFreeLayoutLength(160);
			// The top margin is 270 units here, where the constructor used 190.
			lp.setMargins(getFreeLayoutLength(95), getFreeLayoutLength(270), 0, 0);
			shareWindow.setLayoutParams(lp);
			shareWindow.invalidate();
			//shareWindowTitleLayout
			lp= (LayoutParams) shareWindowTitleLayout.getLayoutParams();
			lp.width=-1;
			lp.height=getFreeLayoutLength(60);
			shareWindowTitleLayout.setLayoutParams(lp);
			shareWindowTitleLayout.invalidate();
			//shareTitleText
			lp= (LayoutParams) shareTitleText.getLayoutParams();
			lp.width=-2;
			lp.height=getFreeLayoutLength(55);
			// The padding stays at 5 raw pixels and is not scaled.
			shareTitleText.setPadding(0, 5, 0, 0);
			shareTitleText.setLayoutParams(lp);
			// Reads the height assigned just above, so it must come after setLayoutParams. On a
			// 720 px screen, 55 units become 61 px, and the text size is 61*8/10 = 48.
			shareTitleText.setTextSizeFitPx(shareTitleText.getLayoutParams().height*8/10);
			shareTitleText.invalidate();
			//shareWindowLine
			lp= (LayoutParams) shareWindowLine.getLayoutParams();
			lp.width=getFreeLayoutLength(432);
			lp.height=getFreeLayoutLength(8);
			shareWindowLine.setLayoutParams(lp);
			shareWindowLine.invalidate();
			//shareBtnLayout
			lp= (LayoutParams) shareBtnLayout.getLayoutParams();
			lp.width=-1;
			lp.height=getFreeLayoutLength(75);
			lp.setMargins(0, getFreeLayoutLength(10), 0, 0);
			shareBtnLayout.setLayoutParams(lp);
			shareBtnLayout.invalidate();
			//copyBtn
			lp= (LayoutParams) copyBtn.getLayoutParams();
			lp.width=getFreeLayoutLength(65);
			lp.height=getFreeLayoutLength(65);
			lp.setMargins(getFreeLayoutLength(20), 0, 0, 0);
			copyBtn.setLayoutParams(lp);
			copyBtn.invalidate();
			//weiboBtn;
			lp= (LayoutParams) weiboBtn.getLayoutParams();
			lp.width=getFreeLayoutLength(65);
			lp.height=getFreeLayoutLength(65);
			// Left margins of 20, 100, 180 and 260 put the 65-unit buttons 80 units apart, leaving
			// 15 units between neighbours.
			lp.setMargins(getFreeLayoutLength(100), 0, 0, 0);
			weiboBtn.setLayoutParams(lp);
			weiboBtn.invalidate();
			//qqBtn;
			lp= (LayoutParams) qqBtn.getLayoutParams();
			lp.width=getFreeLayoutLength(65);
			lp.height=getFreeLayoutLength(65);
			lp.setMargins(getFreeLayoutLength(180), 0, 0, 0);
			qqBtn.setLayoutParams(lp);
			qqBtn.invalidate();
			//wechatBtn;
			lp= (LayoutParams) wechatBtn.getLayoutParams();
			lp.width=getFreeLayoutLength(65);
			lp.height=getFreeLayoutLength(65);
			lp.setMargins(getFreeLayoutLength(260), 0, 0, 0);
			wechatBtn.setLayoutParams(lp);
			wechatBtn.invalidate();		
			//weFriendBtn;
			lp= (LayoutParams) weFriendBtn.getLayoutParams();
			lp.width=getFreeLayoutLength(65);
			lp.height=getFreeLayoutLength(65);
			// Sits at 340, clear of wechatBtn at 260. Its visibility is left as the constructor
			// set it.
			lp.setMargins(getFreeLayoutLength(340), 0, 0, 0);
			weFriendBtn.setLayoutParams(lp);
			weFriendBtn.invalidate();		
			//reportLayout
			lp= (LayoutParams) reportLayout.getLayoutParams();
			lp.width=-1;
			lp.height=-1;
			reportLayout.setLayoutParams(lp);
			reportLayout.invalidate();		
			//fakeBtn;
			lp= (LayoutParams) fakeBtn.getLayoutParams();
			lp.width=-1;
			lp.height=-1;
			fakeBtn.setLayoutParams(lp);
			fakeBtn.invalidate();	
	}

	/**
	 * Removes the current avatar from picLayout and puts a fresh CircleImageView in its place, 80
	 * design units square and centred. The field hostImg and the return value both refer to the
	 * new view. On a 720 px screen, the side is 80*720/640 = 90 px.
	 */
	public CircleImageView resetAnchorPicView(CircleImageView ivView, Context context) {
		picLayout.removeView(hostImg);
		// Built with the context argument, not mContext.
		hostImg = new CircleImageView(context); 
		RelativeLayout.LayoutParams param = 
				new RelativeLayout.LayoutParams(getFreeLayoutLength(80),
						getFreeLayoutLength(80));
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		hostImg.setLayoutParams(param);
		picLayout.addView(hostImg);
		return hostImg;
	}
	
	/** Scales a length given for a 640 px wide design to the current screen width. */
	public int getFreeLayoutLength (int length) {
		// screenWidth*length is multiplied and divided by 640 in int arithmetic, and only then is
		// 0.5f added before the cast. For example, 1080 and 63 give 68040/640 = 106, then 106.5,
		// then 106. A screen width of 0 yields 0 for every length.
		int result = 0;
		// The static width is read on every call, so each result follows whatever value it holds
		// at that moment.
		int screenWidth=MimiApplication.screenWidth;
		result = (int)(0.5f+screenWidth*length/640);
		return result;
	}	
	
	
	/**
	 * The four subpanels that have their own clearResource run it first and are then passed to
	 * ReleaseViewHelper; they are the only ones checked for null. After them, each listed view and
	 * container is handed to ReleaseViewHelper.ReleaseViewResource in turn.
	 */
	public void clearResource() {
		if(mGiftWindow != null) {
			mGiftWindow.clearResource();
			ReleaseViewHelper.ReleaseViewResource(mGiftWindow);
		}
		if(mSendBar!= null) {
			mSendBar.clearResource();
			ReleaseViewHelper.ReleaseViewResource(mSendBar);
		}
		if(mEmotionWindow != null) {
			mEmotionWindow.clearResource();
			ReleaseViewHelper.ReleaseViewResource(mEmotionWindow);
		}
		if(mChatUserWindow != null) {
			mChatUserWindow.clearResource();
			ReleaseViewHelper.ReleaseViewResource(mChatUserWindow);
		}
		ReleaseViewHelper.ReleaseViewResource(mSurfaceView);
		ReleaseViewHelper.ReleaseViewResource(hostCoverImg);
		
		ReleaseViewHelper.ReleaseViewResource(liveProfileLayout);
		// Releases whichever avatar view resetAnchorPicView installed last; views it replaced
		// earlier are no longer reachable from here.
		ReleaseViewHelper.ReleaseViewResource(hostImg);
		ReleaseViewHelper.ReleaseViewResource(hostName);
		ReleaseViewHelper.ReleaseViewResource(hostLikeImg);
		
		ReleaseViewHelper.ReleaseViewResource(public_Chat_Btn);
		ReleaseViewHelper.ReleaseViewResource(private_Chat_Btn);
		
		ReleaseViewHelper.ReleaseViewResource(viewPager);
		
		ReleaseViewHelper.ReleaseViewResource(ivEnterRoom);
		ReleaseViewHelper.ReleaseViewResource(txtAnimationLayout);
		ReleaseViewHelper.ReleaseViewResource(tvWellCome);
		ReleaseViewHelper.ReleaseViewResource(tvName);
		ReleaseViewHelper.ReleaseViewResource(tvWellCome1);

		ReleaseViewHelper.ReleaseViewResource(videoLayout);
		ReleaseViewHelper.ReleaseViewResource(picLayout);
		ReleaseViewHelper.ReleaseViewResource(detailLayout);
		ReleaseViewHelper.ReleaseViewResource(name_Room_Layout);
		ReleaseViewHelper.ReleaseViewResource(viewpagerLayout);
		ReleaseViewHelper.ReleaseViewResource(sendBarLayout);
		ReleaseViewHelper.ReleaseViewResource(giftInfLayout);
		
		ReleaseViewHelper.ReleaseViewResource(emotionWindowLayout);
		ReleaseViewHelper.ReleaseViewResource(selectChatUserLayout);
		ReleaseViewHelper.ReleaseViewResource(sendGiftLayout);
		ReleaseViewHelper.ReleaseViewResource(naigationLayout);
		
		ReleaseViewHelper.ReleaseViewResource(shareWindow);
		ReleaseViewHelper.ReleaseViewResource(shareWindowTitleLayout);
		ReleaseViewHelper.ReleaseViewResource(shareWindowLine);
		ReleaseViewHelper.ReleaseViewResource(shareBtnLayout);
		ReleaseViewHelper.ReleaseViewResource(shareImg);
		ReleaseViewHelper.ReleaseViewResource(shareTitleText);
		ReleaseViewHelper.ReleaseViewResource(copyBtn);
		ReleaseViewHelper.ReleaseViewResource(weiboBtn);
		ReleaseViewHelper.ReleaseViewResource(wechatBtn);
		ReleaseViewHelper.ReleaseViewResource(weFriendBtn);
		ReleaseViewHelper.ReleaseViewResource(fakeBtn);
		ReleaseViewHelper.ReleaseViewResource(mReportView);
		ReleaseViewHelper.ReleaseViewResource(reportLayout);
		//starView
		ReleaseViewHelper.ReleaseViewResource(starLayout);
		ReleaseViewHelper.ReleaseViewResource(starView);
	}
	
}
