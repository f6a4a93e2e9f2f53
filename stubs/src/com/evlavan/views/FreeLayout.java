// Stands in for the FreeLayout view kit's com.evlavan.views.FreeLayout: a RelativeLayout whose sizes, margins and paddings are in units of the picture set by setPicSize, scaled to the screen.
package com.evlavan.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class FreeLayout extends RelativeLayout {

    private static final int FIT_HEIGHT = 4097;
    private static final int DEFAULT_PIC_WIDTH = 640;
    private static final int DEFAULT_PIC_HEIGHT = 960;

    protected Context mContext;

    private int picWidth = DEFAULT_PIC_WIDTH;
    private int picHeight = DEFAULT_PIC_HEIGHT;
    private int toWhich = 4096;
    private boolean picSizeSet = false;

    public FreeLayout(Context context) {
        super(context);
        mContext = context;
    }

    public void setPicSize(int width, int height, int toWhich) {
        this.picWidth = width;
        this.picHeight = height;
        this.toWhich = toWhich;
        this.picSizeSet = true;
    }

    public void setFreeLayoutFF() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFreeLayoutFW() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFreeLayoutWW() {
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public <T extends View> T addFreeView(T view, int width, int height) {
        addView(view, freeParams(view, width, height));
        return view;
    }

    public <T extends View> T addFreeView(T view, int width, int height, int[] parentRules) {
        LayoutParams params = freeParams(view, width, height);
        addRules(params, parentRules);
        addView(view, params);
        return view;
    }

    public <T extends View> T addFreeView(T view, int width, int height, View anchor, int[] anchorRules) {
        LayoutParams params = freeParams(view, width, height);
        addRules(params, anchor, anchorRules);
        addView(view, params);
        return view;
    }

    public <T extends View> T addFreeView(T view, int width, int height, int[] parentRules, View anchor, int[] anchorRules) {
        LayoutParams params = freeParams(view, width, height);
        addRules(params, parentRules);
        addRules(params, anchor, anchorRules);
        addView(view, params);
        return view;
    }

    public <T extends View> T addFreeView(T view, int width, int height, View anchor, int[] anchorRules,
            View anchor2, int[] anchorRules2) {
        LayoutParams params = freeParams(view, width, height);
        addRules(params, anchor, anchorRules);
        addRules(params, anchor2, anchorRules2);
        addView(view, params);
        return view;
    }

    public FreeLayout addFreeScrollView(FreeLayout content, int width, int height) {
        ScrollView scrollView = new ScrollView(getContext());
        addFreeView(scrollView, width, height);
        inherit(content);
        scrollView.addView(content, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return content;
    }

    public FreeLayout addFreeScrollView(ScrollView scrollView, int width, int height) {
        addFreeView(scrollView, width, height);
        FreeLayout content = new FreeLayout(getContext());
        inherit(content);
        scrollView.addView(content, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return content;
    }

    public FreeLayout addFreeHorizontalScrollView(FreeLayout content, int width, int height) {
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        addFreeView(scrollView, width, height);
        inherit(content);
        scrollView.addView(content, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return content;
    }

    public static void setMargin(View view, int left, int top, int right, int bottom) {
        float scale = scaleOf(view);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(Math.round(left * scale), Math.round(top * scale),
                Math.round(right * scale), Math.round(bottom * scale));
        view.setLayoutParams(params);
    }

    public void setPadding(View view, int left, int top, int right, int bottom) {
        float scale = scale();
        view.setPadding(Math.round(left * scale), Math.round(top * scale),
                Math.round(right * scale), Math.round(bottom * scale));
    }

    float scale() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (toWhich == FIT_HEIGHT) {
            return (float) metrics.heightPixels / picHeight;
        }
        return (float) metrics.widthPixels / picWidth;
    }

    static float scaleOf(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof FreeLayout) {
            return ((FreeLayout) parent).scale();
        }
        return (float) view.getResources().getDisplayMetrics().widthPixels / DEFAULT_PIC_WIDTH;
    }

    private int fitSize(int length) {
        if (length == LayoutParams.MATCH_PARENT || length == LayoutParams.WRAP_CONTENT) {
            return length;
        }
        return Math.round(length * scale());
    }

    private LayoutParams freeParams(View view, int width, int height) {
        giveId(view);
        if (view instanceof FreeLayout) {
            inherit((FreeLayout) view);
        }
        return new LayoutParams(fitSize(width), fitSize(height));
    }

    private void inherit(FreeLayout child) {
        if (!child.picSizeSet) {
            child.picWidth = picWidth;
            child.picHeight = picHeight;
            child.toWhich = toWhich;
        }
    }

    private static void giveId(View view) {
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
    }

    private static void addRules(LayoutParams params, int[] rules) {
        for (int rule : rules) {
            params.addRule(rule);
        }
    }

    private static void addRules(LayoutParams params, View anchor, int[] rules) {
        if (anchor == null) {
            return;
        }
        giveId(anchor);
        for (int rule : rules) {
            params.addRule(rule, anchor.getId());
        }
    }
}
