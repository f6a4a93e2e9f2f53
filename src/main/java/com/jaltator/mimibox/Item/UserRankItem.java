/*
 * Builds one white ranking row in code: a rank number, a name, a VIP badge and an amount, side by
 * side in a strip 100 units tall. The views are public so that code which fills the list can set
 * them. The texts and the cyan badge colour set here are only placeholders.
 */
package com.jaltator.mimibox.Item;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Util.CustomFontUtil;

public class UserRankItem extends FreeLayout {
    private Context mContext;
    private FreeLayout baseLayout;
    public FreeTextView numberText;
    public FreeTextView nameText;
    public ImageView vipImg;
    public FreeTextView moneyText;

    public UserRankItem(Context context) {
        super(context);
        mContext = context;
        // -1 is the value of LayoutParams.MATCH_PARENT, so the strip spans the item's full width
        // and is pinned to its top.
        baseLayout = (FreeLayout) addFreeView(new FreeLayout(mContext),-1,100,new int[]{ALIGN_PARENT_TOP});
        baseLayout.setBackgroundColor(Color.WHITE);
        numberText = (FreeTextView) baseLayout.addFreeView(new FreeTextView(mContext),70,60);
        numberText.setTextColor(Color.BLACK);
        numberText.setSingleLine();
        numberText.setText("10000");
        // None of the three texts has a position rule, so each starts at the strip's left edge and
        // is moved only by its left margin: number at 50, name at 150, amount at 410.
        FreeLayout.setMargin(numberText, 50, 0, 0, 0);
        CustomFontUtil.setTypeFace(mContext,numberText);
        nameText = (FreeTextView) baseLayout.addFreeView(new FreeTextView(mContext),170,60);
        nameText.setTextColor(Color.BLACK);
        nameText.setSingleLine();
        nameText.setText("XXXXXXXXXXXXXXX");
        FreeLayout.setMargin(nameText, 150, 0, 0, 0);
        CustomFontUtil.setTypeFace(mContext, nameText);
        // The badge is the only view placed by a rule. The name starts at 150 and is 170 wide, so
        // the badge sits from 320 to 380, just before the amount at 410.
        vipImg = (ImageView) baseLayout.addFreeView(new ImageView(mContext),60,60,nameText,new int[]{RIGHT_OF});
        vipImg.setBackgroundColor(Color.CYAN);
        moneyText = (FreeTextView) baseLayout.addFreeView(new FreeTextView(mContext),150,60);
        moneyText.setTextColor(Color.BLACK);
        moneyText.setSingleLine();
        moneyText.setText("1000000");
        FreeLayout.setMargin(moneyText, 410, 0, 0, 0);
        CustomFontUtil.setTypeFace(mContext,moneyText);
    }
}
