/*
 * Builds a live room screen from top to bottom in one constructor: a 400-unit video area with a
 * surface, a cover image, a faint profile strip at its foot and a hidden gift overlay; then a
 * two-tab bar, a 4-unit cursor strip, and a ViewPager filling the rest down to a 1-unit bottom
 * anchor. Two hidden pieces, an entry image and a three-part welcome line, are added last to the
 * root so they draw above the rest. Views that other code updates are public fields, and
 * clearResource hands every stored view to ReleaseViewHelper after dropping mContext.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.CircleImageView;

import tv.fenlera.giraffe.R;

public class Chat_Main_Layout extends FreeLayout {
	
	
	public FreeLayout videoLayout;
	public SurfaceView mSurfaceView;
	public ImageView baseImg;
	 
	public FreeLayout liveProfileLayout;
	FreeLayout picLayout;
		public CircleImageView hostImg;
	FreeLayout detailLayout;
		FreeLayout Name_Room_Layout;
			public FreeTextView hostName;
			public FreeTextView hostRoomId;
		FreeLayout host_Level_Layout;
			public ImageView hostLevelImg;
	FreeLayout likeLayout;
		public ImageView hostLikeImg;
		public  FreeTextView	likeText;

	public FreeLayout 	showGiftLayout;
		public ImageView	giftImg;
		public ImageView	giftCountImg;
		public ImageView dogImg_100_200;
		public ImageView gift_500Img;
		public ImageView gift_500CountImg;
		public ImageView dogImg_500;
		
	FreeLayout naigationLayout;
		public FreeTextButton pulic_Chat_Btn;
		public   FreeTextButton private_Chat_Btn;
	FreeLayout cursorLayout;
		public ImageView cursorImg;
	FreeLayout nullLayout;
		FreeLayout viewpagerLayout;
		public ViewPager viewPager;
		public ImageView ivEnterRoom;
		public FreeLayout txtAnimationLayout;			
		public FreeTextView tvWellCome;
		public FreeTextView tvName;
		public FreeTextView tvWellCome1;
		/**
		 * Shared sp text size for both tab buttons, so the two always match.
		 */
		private int SizeFitSp = 20;
	public Chat_Main_Layout(Context context) {
		super(context);
		setFreeLayoutFF();
		setPicSize(640,960,4096);
		mContext =  context;
		
		videoLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.FILL_PARENT, 400,new int[]{RelativeLayout.ALIGN_PARENT_TOP});
		mSurfaceView = (SurfaceView)videoLayout.addFreeView(new SurfaceView(mContext,null), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,new int[]{FreeLayout.CENTER_IN_PARENT});
		// Added after the surface in the same parent, so it draws over the video; it starts
		// visible and covers the surface until hidden.
		baseImg =  (ImageView) videoLayout.addFreeView(new ImageView(mContext),ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,new int[]{FreeLayout.CENTER_IN_PARENT});
		baseImg.setVisibility(View.VISIBLE);
		
		// A 90-unit strip pinned to the bottom of the video area holds the host picture, name,
		// room id, level and likes.
		liveProfileLayout = (FreeLayout)videoLayout.addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.FILL_PARENT, 90,new int[]{ALIGN_PARENT_BOTTOM});
		liveProfileLayout.setBackgroundColor(Color.WHITE);
		// Alpha 10 of 255 leaves the white strip nearly see-through over the video.
		liveProfileLayout.getBackground().setAlpha(10);
		
		picLayout = (FreeLayout)liveProfileLayout.addFreeView(new FreeLayout(mContext), 100,ViewGroup.LayoutParams.FILL_PARENT,new int[]{ALIGN_PARENT_LEFT});
		hostImg = (CircleImageView) picLayout.addFreeView(new CircleImageView(mContext), 80, 80,new int[]{CENTER_IN_PARENT});
		
		// picLayout's 100 plus detailLayout's 540 add up to the full 640 design width of the
		// strip.
		detailLayout = (FreeLayout)liveProfileLayout.addFreeView(new FreeLayout(mContext), 540,ViewGroup.LayoutParams.FILL_PARENT, picLayout,new int[]{RelativeLayout.RIGHT_OF});
		
		Name_Room_Layout = (FreeLayout)detailLayout.addFreeView(new FreeLayout(mContext), 370,45,new int[]{ALIGN_PARENT_TOP});
		hostName = (FreeTextView) Name_Room_Layout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,new int[]{ALIGN_PARENT_TOP});
		hostName.setTextColor(Color.WHITE);
		hostName.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		hostName.setTextSizeFitPx(hostName.getLayoutParams().height*8/10);
		hostRoomId = (FreeTextView) Name_Room_Layout.addFreeView(new FreeTextView(mContext), LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,hostName,new int[]{RIGHT_OF});
		hostRoomId.setTextColor(Color.RED);
		hostRoomId.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		hostRoomId.setTextSizeFitPx(hostRoomId.getLayoutParams().height*6/10);
		setMargin(hostRoomId, 5, 0, 0, 0);
		
		// The name row and the level row are each 45 high, together filling the 90-unit strip.
		host_Level_Layout = (FreeLayout)detailLayout.addFreeView(new FreeLayout(mContext), 270, 45,Name_Room_Layout,new int[]{BELOW});
		hostLevelImg  =(ImageView) host_Level_Layout.addFreeView(new ImageView(mContext), 60, 30, new int[]{CENTER_VERTICAL});
		
		
		// Right-aligned in detailLayout, this 100-wide block takes x 440 to 540, beside the
		// 370-wide name row.
		likeLayout = (FreeLayout)detailLayout.addFreeView(new FreeLayout(mContext), 100,ViewGroup.LayoutParams.FILL_PARENT,new int[]{ALIGN_PARENT_RIGHT});
		hostLikeImg = (ImageView) likeLayout.addFreeView(new ImageView(mContext), 50, 50,new int[]{FreeLayout.CENTER_HORIZONTAL});
		setMargin(hostLikeImg, 10, 5, 0, 0);
		// Two rules on one anchor: the count sits below the like icon and is centered across the
		// block.
		likeText =(FreeTextView)  likeLayout.addFreeView(new FreeTextView(mContext),LayoutParams.WRAP_CONTENT, 40,hostLikeImg,new int[]{BELOW,CENTER_HORIZONTAL});
		likeText.setTextColor(Color.WHITE);
		likeText.setGravity(Gravity.CENTER);
		likeText.setTextSizeFitPx(likeText.getLayoutParams().height*7/10);
		
		showGiftLayout = (FreeLayout)videoLayout.addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,new int[]{CENTER_IN_PARENT});
		// The overlay covers the whole video area; the main gift is pinned bottom-center, and the
		// other gift images are placed beside it or by margins.
		giftImg = (ImageView) showGiftLayout.addFreeView(new ImageView(mContext),200,200,new int[]{ALIGN_PARENT_BOTTOM,CENTER_HORIZONTAL});
		giftCountImg = (ImageView) showGiftLayout.addFreeView(new ImageView(mContext),LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,giftImg,new int[]{RIGHT_OF});
		// Beside-rules fix only the horizontal side; the top margins of 260 here and 210 for
		// dogImg_100_200 set how far down from the overlay's top these images start.
		setMargin(giftCountImg, 10, 260, 0, 0);
		
		dogImg_100_200 = (ImageView) showGiftLayout.addFreeView(new ImageView(mContext),200,200,giftImg,new int[]{LEFT_OF});
		setMargin(dogImg_100_200, 10, 210, 0, 0);
		
		// With no rule, these two 200-unit images sit from the overlay's top-left corner, offset
		// only by left margins of 50 and 400 and a top margin of 40.
		gift_500Img = (ImageView) showGiftLayout.addFreeView(new ImageView(mContext),200,200);
		setMargin(gift_500Img, 50, 40, 0, 0);
		
		gift_500CountImg = (ImageView) showGiftLayout.addFreeView(new ImageView(mContext),200,200);
		setMargin(gift_500CountImg, 400, 40, 0, 0);
		
		dogImg_500 = (ImageView) showGiftLayout.addFreeView(new ImageView(mContext),200,200,new int[]{CENTER_HORIZONTAL});
		setMargin(dogImg_500, 0, 100, 0, 0);
		// The whole overlay starts hidden, which hides every gift image regardless of their own
		// visibility.
		showGiftLayout.setVisibility(View.GONE);
		
		// Two 320-wide tab buttons below the video, 320 * 2 = 640: pulic_Chat_Btn on the left and
		// private_Chat_Btn on the right.
		naigationLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.FILL_PARENT, 60,videoLayout,new int[]{RelativeLayout.BELOW});
		pulic_Chat_Btn = (FreeTextButton) naigationLayout.addFreeView(new FreeTextButton(mContext), 320, ViewGroup.LayoutParams.FILL_PARENT,new int[]{ALIGN_PARENT_LEFT});
		pulic_Chat_Btn.setTextColor(Color.WHITE);
		pulic_Chat_Btn.setTextSizeFitSp(SizeFitSp);
		pulic_Chat_Btn.setGravity(Gravity.CENTER);
		pulic_Chat_Btn.setBackgroundColor(Color.TRANSPARENT);
		pulic_Chat_Btn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_104));
		
		
		private_Chat_Btn = (FreeTextButton) naigationLayout.addFreeView(new FreeTextButton(mContext), 320, ViewGroup.LayoutParams.FILL_PARENT,pulic_Chat_Btn,new int[]{RIGHT_OF});
		private_Chat_Btn.setTextColor(Color.WHITE);
		private_Chat_Btn.setTextSizeFitSp(SizeFitSp);
		private_Chat_Btn.setGravity(Gravity.CENTER);
		private_Chat_Btn.setBackgroundColor(Color.TRANSPARENT);
		private_Chat_Btn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_87));
		
		cursorLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.FILL_PARENT, 4,naigationLayout,new int[]{RelativeLayout.BELOW});
		// The cursor is exactly one tab wide and starts under the left tab.
		cursorImg = (ImageView) cursorLayout.addFreeView(new ImageView(mContext), 320, ViewGroup.LayoutParams.FILL_PARENT,new int[]{ALIGN_PARENT_LEFT});
		
		// A one-unit strip pinned to the bottom exists only as an anchor: viewpagerLayout sits
		// below the cursor and above this strip, so the pager fills the remaining height.
		nullLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.FILL_PARENT, 1,new int[]{ALIGN_PARENT_BOTTOM});
		viewpagerLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.FILL_PARENT, 470,cursorLayout,new int[]{RelativeLayout.BELOW},nullLayout,new int[]{RelativeLayout.ABOVE});
		
        viewPager =	 (ViewPager) viewpagerLayout.addFreeView(new ViewPager(mContext), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,new int[]{CENTER_IN_PARENT});
        // Added to the root after the pager, so when shown it draws above the pager, 200 units
        // from the top.
        ivEnterRoom = (ImageView) addFreeView(new ImageView(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,new int[]{FreeLayout.CENTER_HORIZONTAL});
        ivEnterRoom.setVisibility(View.GONE);
        setMargin(ivEnterRoom, 0, 200, 0, 0);
        
        // Hidden welcome row at the top center, laid out as fixed text, a red name and more fixed
        // text.
        txtAnimationLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,new int []{ALIGN_PARENT_TOP,CENTER_HORIZONTAL});
        txtAnimationLayout.setVisibility(View.GONE);
        txtAnimationLayout.setBackgroundColor(Color.TRANSPARENT);
        tvWellCome = (FreeTextView)txtAnimationLayout.addFreeView(new FreeTextView(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,tvName,new int []{ALIGN_PARENT_LEFT,CENTER_VERTICAL});
		tvWellCome.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_49));
		tvWellCome.setBackgroundColor(Color.TRANSPARENT);
		tvWellCome.setTextColor(Color.WHITE);
		
		tvName = (FreeTextView)txtAnimationLayout.addFreeView(new FreeTextView(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,tvWellCome,new int []{RIGHT_OF,CENTER_VERTICAL});
		// Starts empty, so until a name is set the row reads as the two fixed strings side by
		// side.
		tvName.setText("");
		tvName.setTextColor(Color.RED);
		tvName.setBackgroundColor(Color.TRANSPARENT);
		
		tvWellCome1 = (FreeTextView)txtAnimationLayout.addFreeView(new FreeTextView(mContext), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,tvName,new int []{RIGHT_OF,CENTER_VERTICAL});
		tvWellCome1.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_115));
		tvWellCome1.setBackgroundColor(Color.TRANSPARENT);
		tvWellCome1.setTextColor(Color.WHITE);
	}
	
	public void clearResource(){
		// mContext is nulled before the views are released, so no code run after this call may
		// read it.
		mContext =  null;
		
		ReleaseViewHelper.ReleaseViewResource(mSurfaceView);
		ReleaseViewHelper.ReleaseViewResource(videoLayout);
		ReleaseViewHelper.ReleaseViewResource(liveProfileLayout);
		ReleaseViewHelper.ReleaseViewResource(picLayout);
		ReleaseViewHelper.ReleaseViewResource(hostImg);
		ReleaseViewHelper.ReleaseViewResource(detailLayout);
		ReleaseViewHelper.ReleaseViewResource(Name_Room_Layout);
		ReleaseViewHelper.ReleaseViewResource(hostName);
		ReleaseViewHelper.ReleaseViewResource(hostRoomId);
		ReleaseViewHelper.ReleaseViewResource(hostLevelImg);
		ReleaseViewHelper.ReleaseViewResource(host_Level_Layout);
		ReleaseViewHelper.ReleaseViewResource(likeLayout);
		ReleaseViewHelper.ReleaseViewResource(hostLikeImg);
		ReleaseViewHelper.ReleaseViewResource(likeText);
		ReleaseViewHelper.ReleaseViewResource(pulic_Chat_Btn);
		ReleaseViewHelper.ReleaseViewResource(private_Chat_Btn);
		ReleaseViewHelper.ReleaseViewResource(cursorImg);
		ReleaseViewHelper.ReleaseViewResource(viewPager);
		ReleaseViewHelper.ReleaseViewResource(nullLayout);
		ReleaseViewHelper.ReleaseViewResource(naigationLayout);
		ReleaseViewHelper.ReleaseViewResource(cursorLayout);
		ReleaseViewHelper.ReleaseViewResource(showGiftLayout);
		ReleaseViewHelper.ReleaseViewResource(giftImg );
		ReleaseViewHelper.ReleaseViewResource(giftCountImg);
		ReleaseViewHelper.ReleaseViewResource(dogImg_100_200);
		ReleaseViewHelper.ReleaseViewResource(viewpagerLayout);
		ReleaseViewHelper.ReleaseViewResource(gift_500Img);
		ReleaseViewHelper.ReleaseViewResource(gift_500CountImg);
		ReleaseViewHelper.ReleaseViewResource(dogImg_500);
		ReleaseViewHelper.ReleaseViewResource(ivEnterRoom);
		ReleaseViewHelper.ReleaseViewResource(txtAnimationLayout);
		ReleaseViewHelper.ReleaseViewResource(tvWellCome);
		ReleaseViewHelper.ReleaseViewResource(tvName);
		ReleaseViewHelper.ReleaseViewResource(tvWellCome1);
	}

}
