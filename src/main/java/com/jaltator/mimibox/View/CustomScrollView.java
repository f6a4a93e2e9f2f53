package com.jaltator.mimibox.View;

import android.content.Context;
import android.widget.ScrollView;

/**
 * The lobby's scroll view (Live_Layout.refreshScrollView); it adds nothing to ScrollView that
 * the code uses.
 */
public class CustomScrollView extends ScrollView {

    /**
     * There is no (Context, AttributeSet) constructor, so this view cannot be inflated from XML.
     */
    public CustomScrollView(Context context) {
        super(context);
    }
}
