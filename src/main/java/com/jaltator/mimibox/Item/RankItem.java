/*
 * Builds a voting card for one contestant: a 300x390 block with a drawable background, centered on
 * white. From top to bottom it holds a hidden winner badge beside the name, a cropped photo, a
 * heart with a count beneath it, and a vote button as wide as the photo. Views are chained with
 * RelativeLayout rules (RIGHT_OF, BELOW), so each anchor view is added before the views placed
 * against it. Callers fill the public views and may make winnerText visible.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import tv.fenlera.giraffe.R;

public class RankItem extends FreeLayout{

    /**
     * Card size in layout units. The vertical stack inside uses 60 + 226 + 5 + 30 + 10 + 40 = 371
     * of the 390-unit height.
     */
    private final int baseWidth = 300;
    private final int baseHeight = 390;

    /**
     * The photo takes 260 of the card's 300 width, so the centered photo and the vote button each
     * leave 20 units on either side.
     */
    private final int photoWidth = 260;
    private final int photoHeight = 226;

    public FreeTextView nameText;               //选手名字
    public FreeTextView winnerText;             //冠军标记，默认隐藏
    public ImageView picImg;                    //选手图片
    public FreeTextView loveCountText;          //前面的心的个数
    public FreeTextButton sendLoveBtn;          //投票按钮

    private FreeLayout baseLayout;              //布局
    private ImageView loveImg;                  //心


    public RankItem(Context context) {
        super(context);

        setFreeLayoutFF();
        setPicSize(640, 960, 4096);

        setBackgroundColor(Color.WHITE);

        baseLayout = (FreeLayout)addFreeView(
                new FreeLayout(mContext),
                baseWidth,
                baseHeight,
                new int[]{RelativeLayout.CENTER_IN_PARENT}
        );
        baseLayout.setBackgroundResource(R.drawable.rankitem_bg);

        //set winner text
        winnerText = (FreeTextView) baseLayout.addFreeView(
                new FreeTextView(mContext),
                50,
                40
        );
        winnerText.setBackgroundColor(Color.rgb(0,174,220));
        winnerText.setTextColor(Color.WHITE);
        winnerText.setGravity(Gravity.CENTER);
        winnerText.setTypeface(null, Typeface.BOLD);
        setMargin(winnerText, 15, 10, 0, 0);
        // Hidden until a caller makes it visible. nameText is placed RIGHT_OF this badge, so the
        // badge has to exist before nameText is added.
        winnerText.setVisibility(View.GONE);

        //set name text
        nameText = (FreeTextView) baseLayout.addFreeView(
                new FreeTextView(mContext),
                200,
                40,
                winnerText,
                new int[]{RelativeLayout.RIGHT_OF}
        );
        nameText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        nameText.setTextColor(Color.rgb(0,174,220));
        nameText.setSingleLine();
        nameText.setTextSizeFitSp(18f);
        setMargin(nameText,5,10,0,0);

        //set name image
        picImg = (ImageView) baseLayout.addFreeView(
                new ImageView(mContext),
                photoWidth, photoHeight,
                new int[]{RelativeLayout.CENTER_HORIZONTAL}
        );
        // CENTER_CROP fills the whole 260x226 box and cuts off any overflow instead of
        // letterboxing the image. The black background shows wherever no image pixels cover the
        // box.
        picImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picImg.setBackgroundColor(Color.BLACK);
        setMargin(picImg,0,60,0,0);

        //set love image
        loveImg = (ImageView) baseLayout.addFreeView(
                new ImageView(mContext),
                30,30,
                picImg,
                new int[]{RelativeLayout.BELOW}
        );
        loveImg.setBackgroundResource(R.drawable.evant_rank_heart);
        setMargin(loveImg, 15, 5, 0, 0);

        //set lovecount text
        loveCountText = (FreeTextView) baseLayout.addFreeView(
                new FreeTextView(mContext),
                150, 30,
                loveImg,
                new int[]{RelativeLayout.RIGHT_OF},
                picImg,
                new int[]{RelativeLayout.BELOW}
        );
        // Placed by two anchors at once, RIGHT_OF loveImg and BELOW picImg, so it lines up beside
        // the heart on the row under the photo.
        loveCountText.setTextColor(Color.rgb(240,80,51));
        loveCountText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        loveCountText.setTextSizeFitSp(20f);
        setMargin(loveCountText,10,5,0,0);

        //set send love btn
        sendLoveBtn = (FreeTextButton) baseLayout.addFreeView(
                new FreeTextButton(mContext),
                photoWidth, 40,
                loveCountText,
                new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL}
        );
        sendLoveBtn.setBackgroundColor(Color.rgb(0,174,220));
        sendLoveBtn.setTextColor(Color.WHITE);
        sendLoveBtn.setGravity(Gravity.CENTER);
        setMargin(sendLoveBtn,0,10,0,0);
        // The button label comes from a string resource. No click listener is set here, so that is
        // left to whoever holds sendLoveBtn.
        sendLoveBtn.setText(mContext.getResources().getString(R.string.rank_item_vote_btn));

    }

}
