/*
 * Builds a screen in code with two parts. The top part is a black 640 by 480 area with a
 * right-hand column of round buttons and an experience bar and star image at its lower left. The
 * bottom part is an info bar and a white chat list filling the rest. The constructor creates the
 * whole tree and starts the kick row and both record buttons GONE; other code toggles them and
 * fills texts through public fields. addOnAirView and addCountDownView add labels into the top
 * area later and must run in that order, since the second is anchored to the first. clearResource
 * releases views through ReleaseViewHelper and requests garbage collection.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.CenterTextProgressBar;

import tv.fenlera.giraffe.R;

public class LiveLayout extends FreeLayout {

    //layout
    public FreeLayout btnShareLayout;
    FreeLayout recordFunctionLayout;
    FreeLayout cameraChangeLayout;
    FreeLayout flashLightLayout;
    FreeLayout kickModeLayout;
    public FreeLayout recordBtnLayout;
    public FreeLayout centerLayout;
    FreeLayout inforLayout;
    FreeLayout redCountLayout;
    FreeLayout recordTimeLayout;
    FreeLayout audienceLayout;
    FreeLayout chatLayout;
    FreeLayout fakeLayout;
    public FreeLayout liveLayout;
    /**
     * Fills liveLayout and is the parent of the labels added by addOnAirView and addCountDownView.
     */
    public FreeLayout mCustomCameraLayout;
    public FreeLayout experienceLayout;

    //button
    public FreeTextButton cameraChangeBtn;
    public FreeTextButton flashLightBtn;
    public FreeTextButton kickModeBtn;

    //record button
    public FreeTextButton recordBtn;

    //startLive button
    public FreeTextButton userRecordBtn;
    public FreeTextButton btnOpenRoomStatus;

    //textview
    public FreeTextView tvOnAir;
    public FreeTextView tvCountDown;
    public FreeTextView redCountText;
    public FreeTextView recordTimeText;
    public FreeTextView audienceText;

    //listview
    public ListView chatListView;

    //image
    ImageView redImg;

    //progressBar
    public CenterTextProgressBar mProgressBar;

    //ImageView
    public ImageView ivStarLevel;

    public static final int STAR_NUM = 3;

    public LiveLayout(Context context) {
        super(context);

        setFreeLayoutFF();
        setPicSize(640, 960, 4096);

        // Fixed 640 by 480 top area; centerLayout is anchored BELOW it, so it must exist before
        // centerLayout is added.
        liveLayout = (FreeLayout) addFreeView(new FreeLayout(context), 640, 480, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        liveLayout.setBackgroundColor(Color.BLACK);

        mCustomCameraLayout = (FreeLayout) liveLayout.addFreeView(new FreeLayout(context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT);

        // A 158 by 40 slot at the bottom left of the top area, 10 from the left edge and 20 up
        // from the bottom.
        experienceLayout = (FreeLayout) liveLayout.addFreeView(new FreeLayout(context), 158, 40, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT});
        setMargin(experienceLayout, 10, 0, 0, 20);
        experienceLayout.setBackgroundResource(R.drawable.lobby_ex);

        // Its right and bottom margins of 10 and 20 mirror experienceLayout's left and bottom
        // offsets in the opposite corner.
        btnOpenRoomStatus = (FreeTextButton) liveLayout.addFreeView(new FreeTextButton(context), 99, 28, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT});
        btnOpenRoomStatus.setBackgroundResource(R.drawable.btn_lobby_open_room_status);
        btnOpenRoomStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        btnOpenRoomStatus.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_94));
        btnOpenRoomStatus.setTextColor(Color.WHITE);
        setMargin(btnOpenRoomStatus, 0, 0, 10, 20);

        // Horizontal style with setIndeterminate(false) gives a bar that shows an actual value; it
        // fills the whole 158 by 40 experienceLayout.
        mProgressBar = (CenterTextProgressBar) experienceLayout.addFreeView(new CenterTextProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT);
        mProgressBar.setId(R.id.centerTextProgressBar);
        // A max of 100 makes a progress value read as a percentage of the bar's length.
        mProgressBar.setMax(100);
        mProgressBar.setIndeterminate(false);
        mProgressBar.setTextColor(Color.WHITE);
        mProgressBar.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.progress_bar_text_size));
        mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.custom_progress_bar));
        mProgressBar.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_98));

        // Placed ABOVE experienceLayout, which must already exist; with its 5 bottom margin it
        // stacks just over the 40-high bar.
        ivStarLevel = (ImageView) liveLayout.addFreeView(new ImageView(context), 158, 50, experienceLayout, new int[]{RelativeLayout.ABOVE, RelativeLayout.ALIGN_PARENT_LEFT});
        setMargin(ivStarLevel, 10, 0, 0, 5);
        // A resource id of 0 removes any background drawable, and color 0 is fully transparent, so
        // the image starts with no background.
        ivStarLevel.setBackgroundResource(0);
        ivStarLevel.setBackgroundColor(0);

        //camera, flash light, kick and record buttons
        recordFunctionLayout = (FreeLayout) liveLayout.addFreeView(new FreeLayout(context), 120, FreeLayout.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});

        cameraChangeLayout = (FreeLayout) recordFunctionLayout.addFreeView(new FreeLayout(context), FreeLayout.LayoutParams.MATCH_PARENT, 105, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        cameraChangeBtn = (FreeTextButton) cameraChangeLayout.addFreeView(new FreeTextButton(context), 74, 74, new int[]{RelativeLayout.CENTER_IN_PARENT});
        cameraChangeBtn.setBackgroundResource(R.drawable.lobby_live_camera);

        // Each row is chained BELOW the one before, so with all rows shown they start at 0, 105,
        // 210 and 315.
        flashLightLayout = (FreeLayout) recordFunctionLayout.addFreeView(new FreeLayout(context), FreeLayout.LayoutParams.MATCH_PARENT, 105, cameraChangeLayout, new int[]{RelativeLayout.BELOW});
        flashLightBtn = (FreeTextButton) flashLightLayout.addFreeView(new FreeTextButton(context), 74, 74, new int[]{RelativeLayout.CENTER_IN_PARENT});
        flashLightBtn.setBackgroundResource(R.drawable.lobby_live_light);

        kickModeLayout = (FreeLayout) recordFunctionLayout.addFreeView(new FreeLayout(context), FreeLayout.LayoutParams.MATCH_PARENT, 105, flashLightLayout, new int[]{RelativeLayout.BELOW});
        kickModeBtn = (FreeTextButton) kickModeLayout.addFreeView(new FreeTextButton(context), 74, 74, new int[]{RelativeLayout.CENTER_IN_PARENT});
        kickModeBtn.setBackgroundResource(R.drawable.btn_live_kick);
        // RelativeLayout resolves a GONE anchor through that view's own anchor, so while this row
        // is hidden recordBtnLayout moves up under flashLightLayout to 210.
        kickModeLayout.setVisibility(View.GONE);

        recordBtnLayout = (FreeLayout) recordFunctionLayout.addFreeView(new FreeLayout(context), FreeLayout.LayoutParams.MATCH_PARENT, 105, kickModeLayout, new int[]{RelativeLayout.BELOW});
        recordBtnLayout.setBackgroundColor(Color.TRANSPARENT);
        recordBtn = (FreeTextButton) recordBtnLayout.addFreeView(new FreeTextButton(context), 74, 93, new int[]{RelativeLayout.CENTER_IN_PARENT});
        recordBtn.setBackgroundResource(R.drawable.lobby_live_live_1);
        recordBtn.setVisibility(View.GONE);

        // Same size and spot as recordBtn, and both start GONE; if both are made visible,
        // userRecordBtn, added later, draws on top.
        userRecordBtn = (FreeTextButton) recordBtnLayout.addFreeView(new FreeTextButton(context), 74, 93, new int[]{RelativeLayout.CENTER_IN_PARENT});
        userRecordBtn.setBackgroundResource(R.drawable.lobby_live_start_1);
        userRecordBtn.setVisibility(View.GONE);

        //center
        centerLayout = (FreeLayout) addFreeView(new FreeLayout(context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT, liveLayout, new int[]{RelativeLayout.BELOW, RelativeLayout.ALIGN_PARENT_BOTTOM});

        // A 46-high bar at the top of centerLayout; chatLayout is anchored BELOW it.
        inforLayout = (FreeLayout) centerLayout.addFreeView(new FreeLayout(context), FreeLayout.LayoutParams.MATCH_PARENT, 46, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        inforLayout.setBackgroundResource(R.drawable.lobby_live_midbg);

        // Three 213-wide slots, aligned left, center and right, cover 639 of the 640 width.
        redCountLayout = (FreeLayout) inforLayout.addFreeView(new FreeLayout(context), 213, FreeLayout.LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        redImg = (ImageView) redCountLayout.addFreeView(new ImageView(context), 35, 35, new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL});
        redImg.setBackgroundResource(R.drawable.lobby_envelope);
        setMargin(redImg, 20, 0, 0, 0);

        redCountText = (FreeTextView) redCountLayout.addFreeView(new FreeTextView(context), FreeLayout.LayoutParams.WRAP_CONTENT, 40, redImg, new int[]{RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL});
        // Text size is 80% of the height read back from the layout params; a height of 40 gives
        // 40*8/10 = 32, and multiplying first loses less to integer division (45 gives 36, not
        // 32).
        redCountText.setTextSizeFitPx(redCountText.getLayoutParams().height * 8 / 10);
        redCountText.setGravity(Gravity.CENTER);
        setMargin(redCountText, 10, 0, 0, 0);
        redCountText.setText("1000000000");

        recordTimeLayout = (FreeLayout) inforLayout.addFreeView(new FreeLayout(context), 213, 50, new int[]{RelativeLayout.CENTER_IN_PARENT});
        recordTimeText = (FreeTextView) recordTimeLayout.addFreeView(new FreeTextView(context), FreeLayout.LayoutParams.WRAP_CONTENT, 40, new int[]{RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_VERTICAL});
        // Same 80% sizing rule as redCountText, applied to this 40-high text.
        recordTimeText.setTextSizeFitPx(recordTimeText.getLayoutParams().height * 8 / 10);
        recordTimeText.setGravity(Gravity.CENTER);
        recordTimeText.setText("00:00:00");
        recordTimeText.setTextColor(Color.RED);

        audienceLayout = (FreeLayout) inforLayout.addFreeView(new FreeLayout(context), 213, 50, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
        audienceText = (FreeTextView) audienceLayout.addFreeView(new FreeTextView(context), FreeLayout.LayoutParams.WRAP_CONTENT, 40, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL});
        audienceText.setTextSizeFitPx(audienceText.getLayoutParams().height * 8 / 10);
        audienceText.setGravity(Gravity.CENTER);
        setMargin(audienceText, 0, 0, 20, 0);
        audienceText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_11));
        audienceText.setTextColor(Color.RED);

        // A 1-high strip at the bottom that serves as the anchor for chatLayout's ABOVE rule.
        fakeLayout = (FreeLayout) centerLayout.addFreeView(new FreeLayout(context), FreeLayout.LayoutParams.MATCH_PARENT, 1, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});

        // Anchored between inforLayout and fakeLayout, so the chat area fills whatever height
        // remains under the 46-high bar.
        chatLayout = (FreeLayout) centerLayout.addFreeView(new FreeLayout(context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT, inforLayout, new int[]{RelativeLayout.BELOW}, fakeLayout, new int[]{RelativeLayout.ABOVE});
        chatLayout.setBackgroundColor(Color.WHITE);

        chatListView = (ListView) chatLayout.addFreeView(new ListView(context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        chatListView.setId(R.id.liveChatlistview);
        // A transparent cache hint and selector keep rows from showing a colored fill while
        // scrolling or pressed, and the null divider removes the lines between rows.
        chatListView.setCacheColorHint(Color.TRANSPARENT);
        chatListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        chatListView.setDivider(null);
        chatListView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a hidden red label at the top left of mCustomCameraLayout, stores it in tvOnAir and
     * returns it; each call adds a new view and overwrites the field.
     */
    public FreeTextView addOnAirView(Context context){

        tvOnAir = (FreeTextView) mCustomCameraLayout.addFreeView(new FreeTextView(context), FreeLayout.LayoutParams.WRAP_CONTENT, FreeLayout.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT});
        tvOnAir.setText("ONAIR");
        tvOnAir.setTextSizeFitSp(30);
        tvOnAir.setTextColor(Color.RED);
        tvOnAir.setVisibility(View.GONE);

        return tvOnAir;
    }

    public FreeTextView addCountDownView(Context context){
        // Anchored BELOW tvOnAir, so addOnAirView must run first; otherwise the anchor passed here
        // is still null.
        tvCountDown = (FreeTextView) mCustomCameraLayout.addFreeView(new FreeTextView(context), FreeLayout.LayoutParams.WRAP_CONTENT, FreeLayout.LayoutParams.WRAP_CONTENT, tvOnAir, new int[]{RelativeLayout.BELOW, RelativeLayout.ALIGN_PARENT_LEFT});
        tvCountDown.setTextSizeFitSp(30);
        tvCountDown.setTextColor(Color.rgb(204, 204, 204));

        return tvCountDown;
    }

    /**
     * Releases the field views, starting with the outer liveLayout, then requests a collection
     * that the runtime may ignore.
     */
    public void clearResource() {
        ReleaseViewHelper.ReleaseViewResource(liveLayout);
        ReleaseViewHelper.ReleaseViewResource(recordFunctionLayout);
        ReleaseViewHelper.ReleaseViewResource(cameraChangeLayout);
        ReleaseViewHelper.ReleaseViewResource(flashLightLayout);
        ReleaseViewHelper.ReleaseViewResource(centerLayout);
        ReleaseViewHelper.ReleaseViewResource(inforLayout);
        ReleaseViewHelper.ReleaseViewResource(redCountLayout);
        ReleaseViewHelper.ReleaseViewResource(redImg);
        ReleaseViewHelper.ReleaseViewResource(recordTimeLayout);
        ReleaseViewHelper.ReleaseViewResource(audienceLayout);
        ReleaseViewHelper.ReleaseViewResource(chatLayout);
        ReleaseViewHelper.ReleaseViewResource(fakeLayout);
        ReleaseViewHelper.ReleaseViewResource(recordBtnLayout);
        ReleaseViewHelper.ReleaseViewResource(chatListView);
        ReleaseViewHelper.ReleaseViewResource(cameraChangeBtn);
        ReleaseViewHelper.ReleaseViewResource(flashLightBtn);
        ReleaseViewHelper.ReleaseViewResource(redCountText);
        ReleaseViewHelper.ReleaseViewResource(recordTimeText);
        ReleaseViewHelper.ReleaseViewResource(audienceText);
        ReleaseViewHelper.ReleaseViewResource(recordBtn);
        System.gc();
    }
}
