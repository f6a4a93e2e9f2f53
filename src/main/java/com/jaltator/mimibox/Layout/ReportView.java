/*
 * Report dialog body: a 500x400 box pinned to the bottom center of the screen. It holds a bold
 * title at the top, four white report-reason buttons stacked under it, and a cancel button on the
 * bottom edge. Each button is tagged with a ReportType, so getTag() on a clicked view says which
 * choice it is. The constructor sizes everything in 640-wide units, and setPortraitView later
 * rewrites the same layout params in pixels through getFreeLayoutLength. In the constructor the
 * stack fills the box exactly: 5+50 for the title, 65 for sex, 5+65 for ad, 5+65 for attack,
 * 5+65+5 for other, which makes 335, plus 65 for cancel gives 400.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Application.MimiApplication;

import tv.fenlera.giraffe.R;

public class ReportView extends FreeLayout {
    private Context mContext;
    private int titleColor;
    private int textColor;

    private FreeLayout baseLayout;
    private FreeLayout titleLayout;
    private FreeTextView titleText;
    private FreeLayout sexReportLayout;
    public FreeTextButton sexyReportBtn;
    private FreeLayout adReportLayout;
    public FreeTextButton adReportBtn;
    private FreeLayout attactReportLayout;
    public FreeTextButton attactReportBtn;
    private FreeLayout otherReportLayout;
    public FreeTextButton otherReportBtn;

    public FreeTextButton cancelBtn;

    /**
     * Tag values for the five buttons; Trash goes on the ad button and Cancel on the cancel
     * button.
     */
    public enum ReportType {
        Sex,
        Trash,
        Attack,
        Other,
        Cancel,
    }

    public ReportView(Context context) {
        super(context);
        this.setFreeLayoutFF();
        this.setPicSize(640,960,4096);
        mContext    = context;
        // The reason buttons use the skyblue color resource, while the title and cancel text are
        // black.
        textColor   = mContext.getResources().getColor(R.color.skyblue);
        titleColor  = Color.BLACK;

        baseLayout = (FreeLayout) this.addFreeView(new FreeLayout(mContext),500,400, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL});
        baseLayout.setBackgroundResource(R.drawable.vjroom_report_bg);

        // The cancel button is added first and pinned to the bottom; the reason rows are chained
        // from the title downward, never from this button.
        cancelBtn = (FreeTextButton)baseLayout.addFreeView(new FreeTextButton(mContext),-1,65, new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM});
        cancelBtn.setBackgroundResource(R.drawable.vjroom_report_bg2);
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setTextColor(Color.BLACK);
        cancelBtn.setTypeface(null, Typeface.BOLD);
        cancelBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_42));
        cancelBtn.setTag(ReportType.Cancel);

        titleLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext),-1,50, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        setMargin(titleLayout, 0, 5, 0, 0);
        titleText = (FreeTextView) titleLayout.addFreeView(new FreeTextView(mContext),-2,45, new int[]{RelativeLayout.CENTER_IN_PARENT});
        // height * 10 / 10 returns the height unchanged, so the text size equals the title's
        // layout height.
        titleText.setTextSizeFitPx(titleText.getLayoutParams().height * 10 / 10);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(titleColor);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_57));

        // Each row is a full-width 65-unit layout BELOW the previous one, with its button filling
        // it; the chain runs title, sex, ad, attack, other.
        sexReportLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext),-1,65, titleLayout, new int[]{RelativeLayout.BELOW,RelativeLayout.CENTER_VERTICAL});
        setMargin(sexReportLayout, 0, 0, 0, 0);
        sexyReportBtn = (FreeTextButton) sexReportLayout.addFreeView(new FreeTextButton(mContext),-1,65, new int[]{RelativeLayout.CENTER_IN_PARENT});
        sexyReportBtn.setTextSizeFitSp(25);
        sexyReportBtn.setBackgroundColor(Color.WHITE);
        sexyReportBtn.setGravity(Gravity.CENTER);
        sexyReportBtn.setTextColor(textColor);
        sexyReportBtn.setTypeface(null, Typeface.BOLD);
        sexyReportBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_106));
        sexyReportBtn.setTag(ReportType.Sex);

        adReportLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext),-1,65, sexReportLayout, new int[]{RelativeLayout.BELOW,RelativeLayout.CENTER_VERTICAL});
        setMargin(adReportLayout,0,5,0,0);
        adReportBtn = (FreeTextButton) adReportLayout.addFreeView(new FreeTextButton(mContext),-1,65, new int[]{RelativeLayout.CENTER_IN_PARENT});
        adReportBtn.setTextSizeFitSp(25);
        adReportBtn.setBackgroundColor(Color.WHITE);
        adReportBtn.setGravity(Gravity.CENTER);
        adReportBtn.setTextColor(textColor);
        adReportBtn.setTypeface(null, Typeface.BOLD);
        adReportBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_89));
        adReportBtn.setTag(ReportType.Trash);

        attactReportLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext),-1,65, adReportLayout, new int[]{RelativeLayout.BELOW,RelativeLayout.CENTER_VERTICAL});
        setMargin(attactReportLayout, 0, 5, 0, 0);
        attactReportBtn = (FreeTextButton) attactReportLayout.addFreeView(new FreeTextButton(mContext),-1,65, new int[]{RelativeLayout.CENTER_IN_PARENT});
        attactReportBtn.setTextSizeFitSp(25);
        attactReportBtn.setBackgroundColor(Color.WHITE);
        attactReportBtn.setGravity(Gravity.CENTER);
        attactReportBtn.setTextColor(textColor);
        attactReportBtn.setTypeface(null, Typeface.BOLD);
        attactReportBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_85));
        attactReportBtn.setTag(ReportType.Attack);

        otherReportLayout = (FreeLayout) baseLayout.addFreeView(new FreeLayout(mContext),-1,65, attactReportLayout, new int[]{RelativeLayout.BELOW,RelativeLayout.CENTER_VERTICAL});
        // This is the only row with a bottom margin, which gives a 5-unit gap above the cancel
        // button.
        setMargin(otherReportLayout,0,5,0,5);
        otherReportBtn = (FreeTextButton) otherReportLayout.addFreeView(new FreeTextButton(mContext),-1,65, new int[]{RelativeLayout.CENTER_IN_PARENT});
        otherReportBtn.setTextSizeFitSp(25);
        otherReportBtn.setBackgroundColor(Color.WHITE);
        otherReportBtn.setGravity(Gravity.CENTER);
        otherReportBtn.setTextColor(textColor);
        otherReportBtn.setTypeface(null, Typeface.BOLD);
        otherReportBtn.setText(mContext.getResources().getString(R.string.MIMICAM_STRING_38));
        otherReportBtn.setTag(ReportType.Other);

    }


    /**
     * Reapplies every size and margin from the constructor in pixels computed by
     * getFreeLayoutLength, then invalidates each view. Unlike the constructor, it also gives
     * titleText and sexReportLayout a 5-unit top margin.
     */
    public void setPortraitView(Context mContext){
        LayoutParams lp = (LayoutParams) baseLayout.getLayoutParams();
        lp.width = getFreeLayoutLength(500);
        lp.height = getFreeLayoutLength(400);
        baseLayout.setLayoutParams(lp);
        baseLayout.invalidate();

        lp = (LayoutParams) cancelBtn.getLayoutParams();
        // -1 is MATCH_PARENT and is left unscaled, because it is a flag rather than a length.
        lp.width = -1;
        lp.height = getFreeLayoutLength(65);
        cancelBtn.setLayoutParams(lp);
        cancelBtn.invalidate();

        lp = (LayoutParams) titleLayout.getLayoutParams();
        lp.width = -1;
        lp.height = getFreeLayoutLength(50);
        lp.setMargins(0, getFreeLayoutLength(5), 0, 0);
        titleLayout.setLayoutParams(lp);
        titleLayout.invalidate();

        lp = (LayoutParams) titleText.getLayoutParams();
        // -2 is WRAP_CONTENT, so the title stays only as wide as its text.
        lp.width = -2;
        lp.height = getFreeLayoutLength(45);
        lp.setMargins(0, getFreeLayoutLength(5), 0, 0);
        titleText.setLayoutParams(lp);
        // The text size follows the title's new pixel height, so it is recomputed after the params
        // change.
        titleText.setTextSizeFitPx(titleText.getLayoutParams().height * 10 / 10);
        titleText.invalidate();

        lp = (LayoutParams) sexReportLayout.getLayoutParams();
        lp.width = -1;
        lp.height = getFreeLayoutLength(65);
        lp.setMargins(0, getFreeLayoutLength(5), 0, 0);
        sexReportLayout.setLayoutParams(lp);
        sexReportLayout.invalidate();

        lp = (LayoutParams) sexyReportBtn.getLayoutParams();
        lp.width = -1;
        lp.height = getFreeLayoutLength(65);
        sexyReportBtn.setLayoutParams(lp);
        sexyReportBtn.setTextSizeFitSp(25);
        sexyReportBtn.invalidate();

        lp = (LayoutParams) adReportLayout.getLayoutParams();
        lp.width = -1;
        lp.height = getFreeLayoutLength(65);
        lp.setMargins(0, getFreeLayoutLength(5), 0, 0);
        adReportLayout.setLayoutParams(lp);
        adReportLayout.invalidate();

        lp = (LayoutParams) adReportBtn.getLayoutParams();
        lp.width = -1;
        lp.height = getFreeLayoutLength(65);
        adReportBtn.setLayoutParams(lp);
        adReportBtn.setTextSizeFitSp(25);
        adReportBtn.invalidate();

        lp = (LayoutParams) attactReportLayout.getLayoutParams();
        lp.width = -1;
        lp.height = getFreeLayoutLength(65);
        lp.setMargins(0, getFreeLayoutLength(5), 0, 0);
        attactReportLayout.setLayoutParams(lp);
        attactReportLayout.invalidate();

        lp = (LayoutParams) attactReportBtn.getLayoutParams();
        lp.width = -1;
        lp.height = getFreeLayoutLength(65);
        attactReportBtn.setLayoutParams(lp);
        attactReportBtn.setTextSizeFitSp(25);
        attactReportBtn.invalidate();

        lp = (LayoutParams) otherReportLayout.getLayoutParams();
        lp.width = -1;
        lp.height = getFreeLayoutLength(65);
        lp.setMargins(0, getFreeLayoutLength(5), 0, getFreeLayoutLength(5));
        otherReportLayout.setLayoutParams(lp);
        otherReportLayout.invalidate();

        lp = (LayoutParams) otherReportBtn.getLayoutParams();
        lp.width = -1;
        lp.height = getFreeLayoutLength(65);
        otherReportBtn.setLayoutParams(lp);
        otherReportBtn.setTextSizeFitSp(25);
        otherReportBtn.invalidate();



    }


    /**
     * Converts a length in 640-wide units to pixels for MimiApplication.screenWidth. For example,
     * 65 on a 1280-wide screen gives 65 * 1280 / 640 = 130. Where the quotient is fractional, the
     * + 0.5f rounds it to the nearest value before the int cast truncates.
     */
    public int getFreeLayoutLength(int length){
        return (int)(length * MimiApplication.screenWidth /640 + 0.5f);
    }

}
