/*
 * Builds a side panel in code: a 420-wide column with a colored 180-high header, a list in the
 * middle and a button row pinned to the bottom. The header holds a round picture, a name and money
 * line, and a pen icon. The constructor creates every view as nested FreeLayouts. Later siblings
 * are placed relative to ones added earlier, so the order of addFreeView calls matters. Public
 * fields hand the picture, texts, buttons and list to other code to fill and wire up.
 * clearResource passes the views to ReleaseViewHelper and then requests garbage collection.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.ReleaseViewHelper;
import com.jaltator.mimibox.View.CircleImageView;

import tv.fenlera.giraffe.R;

public class LeftMenu_Layout  extends FreeLayout{
    //layout
    FreeLayout baseLayout;
    FreeLayout nameSpaceLayout;
    FreeLayout picLayout;
    FreeLayout profileLayout;
    FreeLayout lineLayout;
    FreeLayout registerLayout;
    FreeLayout imgLayout;
	FreeLayout btnLayout;
	FreeLayout listViewLayout;
	FreeLayout maskLayout;

    //image
    public CircleImageView picImg;
    public ImageView vipImg;
    public ImageView registerImg;
	ImageView editImg;

    //button
    public FreeTextButton registerBtn;
	/**
	 * Transparent button stretched over the whole profile column, so a tap on the name, money line
	 * or pen lands on it.
	 */
	public FreeTextButton editNameBtn;

    //textview
    public FreeTextView nameText;
    public FreeTextView moneyText;
    public FreeTextView registerText;

    //listview
    public ListView menuList;


    public LeftMenu_Layout(Context context) {
        super(context);

        setFreeLayoutFF();
        // Set before any addFreeView call, so every width, height and margin below, such as the
        // 420-wide base column, is given with this 640 by 960 setting already in place.
        setPicSize(640, 960, 4096);

        baseLayout =  (FreeLayout)addFreeView(new FreeLayout(mContext), 420, FreeLayout.LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        baseLayout.setBackgroundResource(R.drawable.leftmenu_background);

        nameSpaceLayout =  (FreeLayout)baseLayout.addFreeView(new FreeLayout(mContext), FreeLayout.LayoutParams.MATCH_PARENT, 180, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        nameSpaceLayout.setBackgroundColor(getResources().getColor(R.color.main_color_style));

        picLayout =  (FreeLayout)nameSpaceLayout.addFreeView(new FreeLayout(mContext), 150, FreeLayout.LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
        // A 140 by 140 picture centered in the 150-wide slot leaves 5 on each side; the slot's
        // height follows the 180-high header.
        picImg =  (CircleImageView)picLayout.addFreeView(new CircleImageView(mContext), 140, 140, new int[]{RelativeLayout.CENTER_IN_PARENT});

        // Anchored RIGHT_OF picLayout, so picLayout must be added first; 150 + 270 fills the
        // 420-wide header.
        profileLayout =  (FreeLayout)nameSpaceLayout.addFreeView(new FreeLayout(mContext), 270, FreeLayout.LayoutParams.MATCH_PARENT, picLayout, new int[]{RelativeLayout.RIGHT_OF});

    	vipImg =  (ImageView)profileLayout.addFreeView(new ImageView(mContext), 62, 62, new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
    	setMargin(vipImg, 3, 40, 0, 0);

    	nameText =  (FreeTextView)profileLayout.addFreeView(new FreeTextView(mContext), 180, 65, vipImg, new int[]{RelativeLayout.RIGHT_OF});
    	nameText.setTextColor(Color.WHITE);
    	nameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    	nameText.setTextSizeFitSp(23);
    	nameText.setSingleLine(true);
    	// Single line with an end ellipsis, so a long name is cut to the 180 width instead of
    	// wrapping down into the money line.
    	nameText.setEllipsize(TextUtils.TruncateAt.END);
    	setMargin(nameText, 10, 40, 0, 0);
        
        moneyText =  (FreeTextView)profileLayout.addFreeView(new FreeTextView(mContext), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        moneyText.setTextColor(Color.WHITE);
        moneyText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        moneyText.setTextSizeFitSp(20);
        // Top margin 100, against the name row's 40, puts the money text under the name in the
        // same column.
        setMargin(moneyText, 10, 100, 0, 0);

		editImg = 	(ImageView)profileLayout.addFreeView(new ImageView(mContext), 55, 55, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
		editImg.setBackgroundResource(R.drawable.leftmenu_pen);
		// The right margin of -10 pushes the pen 10 units past the profile column's right edge.
		setMargin(editImg, 0, 55, -10, 0);


		// Added after the name, money and pen views, so it is drawn over them and receives touches
		// first within the profile column.
		editNameBtn = (FreeTextButton)profileLayout.addFreeView(new FreeTextButton(mContext), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.MATCH_PARENT, new int[]{RelativeLayout.CENTER_IN_PARENT});
		editNameBtn.setBackgroundColor(Color.TRANSPARENT);


        lineLayout =  (FreeLayout)baseLayout.addFreeView(new FreeLayout(mContext), FreeLayout.LayoutParams.MATCH_PARENT, 1, nameSpaceLayout, new int[]{RelativeLayout.BELOW});
        lineLayout.setBackgroundResource(R.drawable.lobby_line);

        // Created before the list container, because that container is placed ABOVE this row and
        // needs it as an anchor.
        registerLayout =  (FreeLayout)baseLayout.addFreeView(new FreeLayout(mContext), 450, 120, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});

        imgLayout =  (FreeLayout)registerLayout.addFreeView(new FreeLayout(mContext), 100, 80, new int[]{RelativeLayout.ALIGN_PARENT_LEFT});
		registerImg =  (ImageView)imgLayout.addFreeView(new ImageView(mContext), 60, 60, new int[]{RelativeLayout.CENTER_IN_PARENT});

        btnLayout =  (FreeLayout)registerLayout.addFreeView (new FreeLayout(mContext), 340, 80, new int[]{RelativeLayout.ALIGN_PARENT_RIGHT});
        registerBtn =  (FreeTextButton)btnLayout.addFreeView(new FreeTextButton(mContext), FreeLayout.LayoutParams.MATCH_PARENT, 80, new int[]{RelativeLayout.CENTER_VERTICAL});
        registerBtn.setBackgroundColor(Color.TRANSPARENT);
        registerBtn.setTextColor(Color.rgb(76,76,76));
        registerBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        registerBtn.setTextSizeFitSp(30);
        setMargin(registerBtn, 50, 0, 0, 0);

		// Bounded by two anchors, BELOW the line and ABOVE the register row, so the list fills
		// only the space between the header and the bottom row.
		listViewLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, lineLayout, new int[]{RelativeLayout.BELOW}, registerLayout, new int[]{RelativeLayout.ABOVE});
		setMargin(listViewLayout, 0, 20, 0, 0);

		menuList =  (ListView)listViewLayout.addFreeView(new ListView(mContext), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.WRAP_CONTENT);
		menuList.setDivider(getResources().getDrawable(R.drawable.left_menu_divider));
		// Called after setDivider because setDivider takes the drawable's own height; setting the
		// height last leaves the divider 0 high, so rows sit with no gap.
		menuList.setDividerHeight(0);
		menuList.setSelector(R.drawable.leftmenu_listview_selector);
		// The fixed id lets other code find this list through findViewById.
		menuList.setId(R.id.slide_menu_left);

		// swallows clicks between the list and the register area
		maskLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext), FreeLayout.LayoutParams.MATCH_PARENT, 200, registerLayout, new int[]{RelativeLayout.ABOVE}, listViewLayout, new int[]{RelativeLayout.BELOW});
		// Setting any OnClickListener makes the view clickable, so even this empty one consumes
		// taps on the strip instead of passing them to views beneath.
		maskLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {

			}
		});
    }

    /**
     * Hands each held view to ReleaseViewHelper, mostly inner views before the containers holding
     * them, and ends with baseLayout; the fields keep their references afterwards.
     */
    public void clearResource(){
    	ReleaseViewHelper.ReleaseViewResource(picImg);
    	ReleaseViewHelper.ReleaseViewResource(vipImg);
    	ReleaseViewHelper.ReleaseViewResource(nameText);
    	ReleaseViewHelper.ReleaseViewResource(moneyText);
		ReleaseViewHelper.ReleaseViewResource(editNameBtn);
    	ReleaseViewHelper.ReleaseViewResource(imgLayout);
    	ReleaseViewHelper.ReleaseViewResource(btnLayout);
    	ReleaseViewHelper.ReleaseViewResource(registerBtn);
    	ReleaseViewHelper.ReleaseViewResource(registerText);
    	ReleaseViewHelper.ReleaseViewResource(menuList);
		ReleaseViewHelper.ReleaseViewResource(maskLayout);
		ReleaseViewHelper.ReleaseViewResource(registerLayout);
		ReleaseViewHelper.ReleaseViewResource(listViewLayout);
		ReleaseViewHelper.ReleaseViewResource(editImg);
    	ReleaseViewHelper.ReleaseViewResource(profileLayout);
    	ReleaseViewHelper.ReleaseViewResource(picLayout);
    	ReleaseViewHelper.ReleaseViewResource(nameSpaceLayout);
    	ReleaseViewHelper.ReleaseViewResource(baseLayout);
    	// System.gc only requests a collection; the runtime may ignore it.
    	System.gc();
    }

}
