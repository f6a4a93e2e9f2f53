/*
 * Builds one tile of the home list. It has a 640 by 400 cover image cropped to fill, a 95-high
 * background strip along the bottom, a full-size overlay image, and white shadowed labels for a
 * title, a name, a type and a people count. A small badge sits near the top right. Views draw in
 * the order added, so the labels appear over the picture and strip. Callers set the image and
 * texts through the public fields; typename, peopleNumber and the badge start with fixed text.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.CustomFontUtil;

import tv.fenlera.giraffe.R;

public class HomeListItem extends FreeLayout {

    public ImageView picImg;
    private ImageView maskImg;

    public FreeTextView titleTextView;

    public FreeTextView nameTextView;

    public FreeTextView typename;

    public FreeTextView peopleNumber;

    private FreeLayout baseLayout;
    /**
     * This field shadows the inherited context field, and every child below is built with it.
     */
    private Context mContext;

    private final int TITLE_TEXT_SIZE = 20;
    private final int NAME_TEXT_SIZE = 18;
    /**
     * Public so list code can match row sizing to the 400-high base layout.
     */
    public static final int LAYOUT_HEIGHT = 400;
    public TextView isLIve;

    public HomeListItem(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);

        // This assignment has to precede the child construction below; otherwise the views would
        // be built with a null context.
        mContext = context;
        baseLayout = (FreeLayout)addFreeView(new FreeLayout(mContext), 640, LAYOUT_HEIGHT, new int[]{ALIGN_PARENT_TOP});
        picImg = (ImageView)baseLayout.addFreeView(new ImageView(mContext),LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_IN_PARENT});
        picImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        FreeLayout textBGLayout =(FreeLayout)baseLayout.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT,95, new int[]{ALIGN_PARENT_BOTTOM});
        textBGLayout.setBackgroundResource(R.drawable.botgag);

        // Added after the picture and strip at full size, so it covers both; no image is set on it
        // here.
        maskImg = (ImageView)baseLayout.addFreeView(new ImageView(mContext),LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, new int[]{CENTER_IN_PARENT});

        //title
        titleTextView = (FreeTextView)baseLayout.addFreeView(new FreeTextView(mContext),LayoutParams.WRAP_CONTENT, 50, new int[]{LEFT_OF});
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine();


        titleTextView.setTextSizeFitSp(TITLE_TEXT_SIZE);
        // With single line, at most 15 ems and an end ellipsis, a long title is cut with a
        // trailing ellipsis instead of wrapping.
        titleTextView.setMaxEms(15);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setShadowLayer(1,2,0, Color.rgb(0,0,0));
        CustomFontUtil.setTypeFace(context, titleTextView);
        // Top margins of 320 for the title and 360 for the name put both lines over the bottom
        // strip, which starts at 400-95 = 305.
        setMargin(titleTextView, 10, 320, 0, 0);

        //name
        nameTextView = (FreeTextView)baseLayout.addFreeView(new FreeTextView(mContext),LayoutParams.WRAP_CONTENT, 50, new int[]{LEFT_OF});
        nameTextView.setTextColor(Color.WHITE);
        nameTextView.setSingleLine();

        nameTextView.setShadowLayer(1,2,0, Color.rgb(0,0,0));

        nameTextView.setTextSizeFitSp(NAME_TEXT_SIZE);
        CustomFontUtil.setTypeFace(context, nameTextView);
        setMargin(nameTextView, 10, 360, 0, 0);

        //AlignRight layout  social status
        typename = (FreeTextView)baseLayout.addFreeView(new FreeTextView(mContext),LayoutParams.WRAP_CONTENT, 50, new int[]{ALIGN_PARENT_RIGHT});
        typename.setTextColor(Color.WHITE);
        typename.setSingleLine();
        typename.setTextSizeFitSp(NAME_TEXT_SIZE);
        typename.setText("now / ");
        typename.setShadowLayer(1,2,0, Color.rgb(0,0,0));

        CustomFontUtil.setTypeFace(context, typename);
        setMargin(typename, 0, 350, 10, 0);


        //AlignRight layout  people number value
        peopleNumber = (FreeTextView)baseLayout.addFreeView(new FreeTextView(mContext),LayoutParams.WRAP_CONTENT, 50, typename,new int[]{LEFT_OF});
        peopleNumber.setTextColor(Color.WHITE);
        peopleNumber.setSingleLine();
        peopleNumber.setTextSizeFitSp(NAME_TEXT_SIZE);
        peopleNumber.setText("1351642人");
        peopleNumber.setShadowLayer(1,2,0, Color.rgb(0,0,0));

        CustomFontUtil.setTypeFace(context, peopleNumber);
        setMargin(peopleNumber, 0, 350, 10, 0);


        //isLIVe
        isLIve = (TextView)baseLayout.addFreeView(new TextView(mContext),100, 40, new int[11]);
        isLIve.setBackground(getResources().getDrawable(R.drawable.btn_get_cash_background1));
        isLIve.setText("直 播");
        isLIve.setShadowLayer(1,2,0, Color.rgb(0,0,0));

        isLIve.setTextColor(Color.WHITE);
        isLIve.setGravity(Gravity.CENTER);
        // A 530 left margin plus the 100 width ends the badge at 630, 10 short of the 640 edge.
        setMargin(isLIve,530,10,10,0);
    }
}
