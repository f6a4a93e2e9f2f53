/*
 * Builds the viewer overlay in code and exposes most of its views as public fields, which the room
 * screen fills and wires; nothing here sets listeners or data beyond the placeholder counts. A
 * FreeLayout is stored in a RelativeLayout field below, so placement follows RelativeLayout rules,
 * and each anchor view is built before the views placed against it. The chat input row and the
 * seek bar start hidden. clearResource passes every built view to ReleaseViewHelper, children
 * before the container holding them.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.ExoSeekBar;

import tv.fenlera.giraffe.R;

/**
 * The overlay a viewer sees over the video of a live room, on a 640x960 canvas. Top: the anchor
 * (photo, name, stars), the audience count and faces, and the close button. Middle: the places
 * the gift animations play. Bottom: the chat list, the replay seek bar, and the bar with chat,
 * heart and gift buttons, which the chat input row replaces while typing. Whatever is not covered
 * stays clear so the video shows through.
 */
public class ChatFragmentDialogLayout extends FreeLayout {

    /**
     * Top-left card holding the anchor photo, name and star count; the online count is placed
     * against its right edge.
     */
    public FreeLayout anchorLayout;
    public ImageView anchorImg;
    public FreeTextView anchorNameText;
    private ImageView starImg;
    public FreeTextView starCountText;
    public FreeTextView onlineCountText;
    public RecyclerView audienceListView;
    public ImageView closeImg;

    public RelativeLayout expensiveGiftLayout;
    public ImageView expensiveGiftImg;
    private FreeTextView expensiveGiftText;
    public RelativeLayout cheapGiftLayout;
    public ImageView cheapGiftImg;

    public FreeLayout bottomLayout;
    public ImageView chatImg;
    public ImageView heartImg;
    public ImageView giftImg;

    public FreeLayout inputLayout;
    public FreeEditText inputEdit;
    public FreeTextButton sendBtn;

    public ExoSeekBar videoSeekBar;
    public RecyclerView chatListView;

    public ChatFragmentDialogLayout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
        setBackgroundColor(0x00000000);

        anchorLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 250, 76, new int[]{ALIGN_PARENT_TOP, ALIGN_PARENT_LEFT});
        anchorLayout.setBackgroundResource(R.drawable.translucent);
        setMargin(anchorLayout, 16, 20, 0, 0);

        anchorImg = (ImageView) anchorLayout.addFreeView(new ImageView(mContext), 64, 64, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        anchorImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        anchorImg.setImageResource(R.drawable.lobby_defult_profile);
        setMargin(anchorImg, 6, 0, 0, 0);

        // The name and star line stack inside the 76-high card: 36 for the name, then a 4 margin
        // and the 24-high star beside a 30-high count.
        anchorNameText = (FreeTextView) anchorLayout.addFreeView(new FreeTextView(mContext), 160, 36, anchorImg, new int[]{RIGHT_OF, ALIGN_TOP});
        anchorNameText.setTextColor(0xffffffff);
        anchorNameText.setTextSizeFitSp(20);
        anchorNameText.setSingleLine(true);
        anchorNameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setMargin(anchorNameText, 10, 0, 0, 0);

        starImg = (ImageView) anchorLayout.addFreeView(new ImageView(mContext), 24, 24, anchorNameText, new int[]{BELOW, ALIGN_LEFT});
        starImg.setImageResource(R.drawable.star);
        setMargin(starImg, 0, 4, 0, 0);

        starCountText = (FreeTextView) anchorLayout.addFreeView(new FreeTextView(mContext), 130, 30, starImg, new int[]{RIGHT_OF, ALIGN_TOP});
        starCountText.setTextColor(0xffffffff);
        starCountText.setTextSizeFitSp(16);
        starCountText.setSingleLine(true);
        starCountText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        starCountText.setText("0");
        setMargin(starCountText, 6, 0, 0, 0);

        // Built before the audience list because that list is bounded by this button's left side.
        closeImg = (ImageView) addFreeView(new ImageView(mContext), 56, 56, new int[]{ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT});
        closeImg.setImageResource(R.drawable.evant_gift_cancel);
        setMargin(closeImg, 0, 30, 16, 0);

        onlineCountText = (FreeTextView) addFreeView(new FreeTextView(mContext), 110, 76, anchorLayout, new int[]{RIGHT_OF, ALIGN_TOP});
        onlineCountText.setTextColor(0xffffffff);
        onlineCountText.setTextSizeFitSp(16);
        onlineCountText.setGravity(Gravity.CENTER);
        onlineCountText.setText("0人");

        // A width of -1 is MATCH_PARENT. With RIGHT_OF the count and LEFT_OF the close button, the
        // list stretches only over the gap between them, however wide the screen.
        audienceListView = (RecyclerView) addFreeView(new RecyclerView(mContext), -1, 76, onlineCountText, new int[]{RIGHT_OF, ALIGN_TOP}, closeImg, new int[]{LEFT_OF});

        // The button bar of the room. inputLayout below takes the same bottom place at the same 96
        // height.
        bottomLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), -1, 96, new int[]{ALIGN_PARENT_BOTTOM});

        chatImg = (ImageView) bottomLayout.addFreeView(new ImageView(mContext), 72, 72, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL});
        chatImg.setImageResource(R.drawable.vjroom_chartbg);
        setMargin(chatImg, 16, 0, 0, 0);

        // The gift button is built before the heart because the heart is placed left of it.
        giftImg = (ImageView) bottomLayout.addFreeView(new ImageView(mContext), 72, 72, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        giftImg.setImageResource(R.drawable.vjroom_gift);
        setMargin(giftImg, 0, 0, 16, 0);

        heartImg = (ImageView) bottomLayout.addFreeView(new ImageView(mContext), 72, 72, giftImg, new int[]{LEFT_OF, CENTER_VERTICAL});
        heartImg.setImageResource(R.drawable.vjroom_like);
        setMargin(heartImg, 0, 0, 16, 0);

        // Starts GONE. Unlike the clear button bar, it is a band of black at alpha 0xcc (204 of
        // 255).
        inputLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), -1, 96, new int[]{ALIGN_PARENT_BOTTOM});
        inputLayout.setBackgroundColor(0xcc000000);
        inputLayout.setVisibility(View.GONE);

        sendBtn = (FreeTextButton) inputLayout.addFreeView(new FreeTextButton(mContext), 110, 64, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        sendBtn.setBackgroundResource(R.drawable.vjroom_enter);
        sendBtn.setTextColor(0xffffffff);
        sendBtn.setTextSizeFitSp(20);
        sendBtn.setText("发送");
        sendBtn.setGravity(Gravity.CENTER);
        setMargin(sendBtn, 0, 0, 16, 0);

        // Fills the width between the left edge and the send button, which is why sendBtn is built
        // first.
        inputEdit = (FreeEditText) inputLayout.addFreeView(new FreeEditText(mContext), -1, 64, new int[]{ALIGN_PARENT_LEFT, CENTER_VERTICAL}, sendBtn, new int[]{LEFT_OF});
        inputEdit.setBackgroundResource(R.drawable.vjroom_input);
        inputEdit.setTextColor(0xff333333);
        inputEdit.setTextSizeFitSp(20);
        inputEdit.setSingleLine(true);
        inputEdit.setHint("说点什么吧");
        // The keyboard's action key reports IME_ACTION_SEND instead of a newline. The length
        // filter keeps at most 50 characters and cuts longer pasted text.
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        setMargin(inputEdit, 16, 0, 12, 0);

        // Starts GONE. While it is gone, RelativeLayout follows its ABOVE rule, so the chat list
        // placed above it sits right on the bottom bar.
        videoSeekBar = (ExoSeekBar) addFreeView(new ExoSeekBar(mContext), -1, 50, bottomLayout, new int[]{ABOVE});
        videoSeekBar.setVisibility(View.GONE);
        setMargin(videoSeekBar, 16, 0, 16, 0);

        chatListView = (RecyclerView) addFreeView(new RecyclerView(mContext), 460, 330, videoSeekBar, new int[]{ABOVE, ALIGN_PARENT_LEFT});
        setMargin(chatListView, 10, 0, 0, 6);

        // Sits above the chat list at the left, so it shifts up by the seek bar's 50 when that bar
        // becomes visible.
        cheapGiftLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 160, 160, chatListView, new int[]{ABOVE, ALIGN_PARENT_LEFT});
        setMargin(cheapGiftLayout, 20, 0, 0, 10);
        // The cast is needed because the field is typed RelativeLayout; the image fills the
        // 160x160 box.
        cheapGiftImg = (ImageView) ((FreeLayout) cheapGiftLayout).addFreeView(new ImageView(mContext), -1, -1);
        cheapGiftImg.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Placed at the right edge and centred vertically, 300 high: a 240-high image with a
        // 60-high caption under it.
        expensiveGiftLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), 320, 300, new int[]{ALIGN_PARENT_RIGHT, CENTER_VERTICAL});
        expensiveGiftImg = (ImageView) ((FreeLayout) expensiveGiftLayout).addFreeView(new ImageView(mContext), -1, 240, new int[]{ALIGN_PARENT_TOP});
        expensiveGiftImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        expensiveGiftText = (FreeTextView) ((FreeLayout) expensiveGiftLayout).addFreeView(new FreeTextView(mContext), -1, 60, expensiveGiftImg, new int[]{BELOW});
        // The caption field is private, so a fixed id lets code that holds only the layout reach
        // it with findViewById.
        expensiveGiftText.setId(R.id.user_alias);
        expensiveGiftText.setTextColor(0xffffffff);
        expensiveGiftText.setTextSizeFitSp(18);
        expensiveGiftText.setGravity(Gravity.CENTER);
        // A black shadow of radius 2 keeps the white caption readable over a bright video.
        expensiveGiftText.setShadowLayer(2, 0, 0, 0xff000000);
    }

    public void clearResource() {
        ReleaseViewHelper.releaseViewResource(anchorImg);
        ReleaseViewHelper.releaseViewResource(anchorNameText);
        ReleaseViewHelper.releaseViewResource(starImg);
        ReleaseViewHelper.releaseViewResource(starCountText);
        ReleaseViewHelper.releaseViewResource(anchorLayout);
        ReleaseViewHelper.releaseViewResource(onlineCountText);
        ReleaseViewHelper.releaseViewResource(audienceListView);
        ReleaseViewHelper.releaseViewResource(closeImg);
        ReleaseViewHelper.releaseViewResource(expensiveGiftImg);
        ReleaseViewHelper.releaseViewResource(expensiveGiftText);
        ReleaseViewHelper.releaseViewResource(expensiveGiftLayout);
        ReleaseViewHelper.releaseViewResource(cheapGiftImg);
        ReleaseViewHelper.releaseViewResource(cheapGiftLayout);
        ReleaseViewHelper.releaseViewResource(chatImg);
        ReleaseViewHelper.releaseViewResource(heartImg);
        ReleaseViewHelper.releaseViewResource(giftImg);
        ReleaseViewHelper.releaseViewResource(bottomLayout);
        ReleaseViewHelper.releaseViewResource(inputEdit);
        ReleaseViewHelper.releaseViewResource(sendBtn);
        ReleaseViewHelper.releaseViewResource(inputLayout);
        ReleaseViewHelper.releaseViewResource(videoSeekBar);
        ReleaseViewHelper.releaseViewResource(chatListView);
    }
}
