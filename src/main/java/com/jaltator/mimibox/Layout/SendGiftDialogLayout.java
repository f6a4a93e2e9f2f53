/*
 * Builds, in code, a gift-sending panel: a transparent strip at the top and, at the bottom, a
 * dialog card with a slider, a four-digit count box, a title, the coin balance, a top-up button
 * and a send button. The controls the owner drives are public fields: the slider, count box,
 * balance text, both buttons and the top strip. That lets the owning class attach listeners and
 * update values once the constructor has run. clearResource releases each view field when the
 * panel is discarded.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.CustomFontUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import tv.fenlera.giraffe.R;

public class SendGiftDialogLayout extends FreeLayout {
    /**
     * Used only while building the views; clearResource sets it to null.
     */
    private Context mContext;

    private FreeLayout baseLayout;
    private FreeLayout mainLayout;
    private RelativeLayout view;

    private RelativeLayout seekbarLayout;
    public SeekBar mSeekBar;
    private FreeLayout editCountLayout;
    private ImageView starIconImg;
    public FreeEditText editCountText;
    private FreeTextView titleText;
    private FreeTextView coinText;
    private ImageView coinImg;
    public FreeTextView moneyText;
    public FreeTextButton addBtn;
    public FreeTextButton sendStarBtn;
    public ImageView cancelImg;

    public SendGiftDialogLayout(Context context) {
        super(context);
        setFreeLayoutFF();
        // The numeric sizes and margins below use the same 640, 960, 4096 setting as the sibling
        // layouts in this package.
        setPicSize(640 ,960,  4096);
        mContext = context;

        // A 650-tall strip pinned to the top with a fully transparent background, so whatever is
        // behind it shows through. It is public so the owner can react to touches there.
        cancelImg = (ImageView) addFreeView(new ImageView(mContext), -1, 650, new int[]{
                FreeLayout.ALIGN_PARENT_TOP
        });
        cancelImg.setBackgroundColor(0x00000000);

        // A transparent 500-tall host pinned to the bottom. The card inside it is centred and then
        // shifted by a 120 bottom margin.
        baseLayout = (FreeLayout) addFreeView(new FreeLayout(mContext), -1, 500, new int[]{
                FreeLayout.ALIGN_PARENT_BOTTOM,
        });
        baseLayout.setBackgroundColor(0x00000000);
        // A 550 by 262 card; the children below are placed in it by margins. For example, the
        // buttons start at top 180 and are 60 high, so they end at 240, inside the 262 height.
        mainLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext), 550, 262, new int[]{
                FreeLayout.CENTER_HORIZONTAL,
                FreeLayout.CENTER_VERTICAL
        });
        mainLayout.setBackgroundResource(R.drawable.custom_dialog_bg);
        setMargin(mainLayout, 0, 0, 0, 120);

        // Inflated with a null root, so the layout params of the XML root are not applied;
        // addFreeView on the next line supplies the 350 by 80 size.
        view = (RelativeLayout) ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.seekbar_layout,
                null);
        seekbarLayout = (RelativeLayout) mainLayout.addFreeView(view, 350, 80);
        setMargin(seekbarLayout, 30, 0, 0, 0);

        // seekbar_layout must contain a SeekBar with id mainSeekBar. Otherwise findViewById
        // returns null and the next line fails.
        mSeekBar = (SeekBar) view.findViewById(R.id.mainSeekBar);
        // A range of 0 to 9999 matches the count box, whose four-character filter also caps typed
        // counts at 9999.
        mSeekBar.setMax(9999);
        mSeekBar.setThumbOffset(0);

        // 礼物数量编辑栏
        editCountLayout = (FreeLayout) mainLayout.addFreeView(new FreeLayout(mContext),100, 35, seekbarLayout, new int[]{
                FreeLayout.RIGHT_OF,
        });
        // The count box sits to the right of the slider with 20 left and 20 top margin. The star
        // icon comes first and the text field is chained to its right.
        editCountLayout.setBackgroundResource(R.drawable.gift_count_bg);
        setMargin(editCountLayout, 20, 20, 0, 0);

        starIconImg = (ImageView) editCountLayout.addFreeView(new ImageView(mContext), 14, 14, new int[]{
                FreeLayout.ALIGN_PARENT_LEFT,
                FreeLayout.CENTER_VERTICAL
        });
        starIconImg.setImageResource(R.drawable.vjroom_gift_numicon);
        setMargin(starIconImg, 20, 0, 0, 0);

        editCountText = (FreeEditText) editCountLayout.addFreeView(new FreeEditText(mContext), 70, 35, starIconImg, new int[]{
                FreeLayout.RIGHT_OF,
                FreeLayout.CENTER_VERTICAL
        });
        // The number input class asks for a digit keyboard. With the length filter below, typed
        // values stay between 0 and 9999, but the field can still be empty.
        editCountText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editCountText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        editCountText.setSingleLine();
        editCountText.setTextColor(0xFFFFFFFF);
        editCountText.setBackgroundColor(0x00000000);
        // The keyboard shows a send action; the owner of editCountText has to handle it through an
        // editor-action listener for it to do anything.
        editCountText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        CustomFontUtil.setTypeFace(mContext, editCountText);
        // Limits input to 4 characters: after 9999, a fifth typed digit is dropped.
        InputFilter[] filters = {new InputFilter.LengthFilter(4)};
        editCountText.setFilters(filters);
        setMargin(editCountText, 10, 0, 0, 0);
        editCountText.setTextSizeFitSp(15);

        // 标题
        titleText = (FreeTextView) mainLayout.addFreeView(new FreeTextView(mContext), 300, 50);
        titleText.setTextColor(Color.parseColor("#333333"));
        CustomFontUtil.setTypeFace(mContext, titleText);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setText("给喜欢的主播送星星唷");
        titleText.setTextSizeFitSp(20);
        // The title starts 100 in from the card's left and 80 down, below the slider row.
        setMargin(titleText, 100, 80, 0, 0);

        coinText = (FreeTextView) mainLayout.addFreeView(new FreeTextView(mContext), 120, 50);
        coinText.setTextColor(Color.parseColor("#333333"));
        CustomFontUtil.setTypeFace(mContext, coinText);
        coinText.setGravity(Gravity.CENTER_VERTICAL);
        coinText.setText("你拥有的金币");
        coinText.setTextSizeFitSp(14);
        // The balance row starts here at top 135. The coin icon (top 140) and the amount (top 130)
        // are chained to the right of this label.
        setMargin(coinText, 120, 135, 0, 0);
        coinImg = (ImageView) mainLayout.addFreeView(new ImageView(mContext), 36, 30, coinText ,new int[]{
                FreeLayout.RIGHT_OF,
        });
        coinImg.setImageResource(R.drawable.vjroom_gift_money);
        setMargin(coinImg, 0, 140, 0, 0);
        // The width is -2 here, unlike the fixed widths elsewhere, and the 10 left padding keeps
        // the digits off the coin icon. The owner writes the real balance into this public field.
        moneyText = (FreeTextView) mainLayout.addFreeView(new FreeTextView(mContext), -2, 50, coinImg ,new int[]{
                FreeLayout.RIGHT_OF,
        });
        moneyText.setTextColor(Color.parseColor("#ffc528"));
        CustomFontUtil.setTypeFace(mContext, moneyText);
        moneyText.setGravity(Gravity.CENTER_VERTICAL);
        moneyText.setText("123456789");
        moneyText.setTextSizeFitSp(24);
        moneyText.setPadding(10,0,0,0);
        setMargin(moneyText, 0, 130, 0, 0);

        // The top-up button is aligned left with a 60 left margin, and the send button mirrors it
        // with a 60 right margin. Both sit at top 180.
        addBtn = (FreeTextButton) mainLayout.addFreeView(new FreeTextButton(mContext), 150, 60, new int[]{
                FreeLayout.ALIGN_PARENT_LEFT,
        });
        addBtn.setBackgroundResource(R.drawable.btn_addmoney_bg);
        addBtn.setTextColor(0xFFFFFFFF);
        CustomFontUtil.setTypeFace(mContext, addBtn);
        addBtn.setText("充值");
        setMargin(addBtn, 60, 180, 0, 0);

        sendStarBtn = (FreeTextButton) mainLayout.addFreeView(new FreeTextButton(mContext), 150, 60, new int[]{
                FreeLayout.ALIGN_PARENT_RIGHT,
        });
        sendStarBtn.setBackgroundResource(R.drawable.btn_sendgift_bg);
        sendStarBtn.setTextColor(0xFFFFFFFF);
        CustomFontUtil.setTypeFace(mContext, sendStarBtn);
        sendStarBtn.setText("送出");
        setMargin(sendStarBtn, 0, 180, 60, 0);
    }

    /**
     * Clears the context and passes each of the fifteen view fields to ReleaseViewHelper. It
     * belongs at the end of the panel's life, after listeners on the public fields are no longer
     * needed.
     */
    public void clearResource() {
        mContext = null;
        ReleaseViewHelper.releaseViewResource(mSeekBar);
        ReleaseViewHelper.releaseViewResource(editCountText);
        ReleaseViewHelper.releaseViewResource(moneyText);
        ReleaseViewHelper.releaseViewResource(addBtn);
        ReleaseViewHelper.releaseViewResource(sendStarBtn);
        ReleaseViewHelper.releaseViewResource(cancelImg);
        ReleaseViewHelper.releaseViewResource(seekbarLayout);
        ReleaseViewHelper.releaseViewResource(starIconImg);
        ReleaseViewHelper.releaseViewResource(editCountLayout);
        ReleaseViewHelper.releaseViewResource(view);
        ReleaseViewHelper.releaseViewResource(baseLayout);
        ReleaseViewHelper.releaseViewResource(mainLayout);
        ReleaseViewHelper.releaseViewResource(titleText);
        ReleaseViewHelper.releaseViewResource(coinText);
        ReleaseViewHelper.releaseViewResource(coinImg);
    }
}
