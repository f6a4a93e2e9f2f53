package com.jaltator.mimibox.Util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Detaches a view that is being thrown away from its drawables and listeners, so neither keeps
 * the other (or the activity) alive. Bitmaps are not recycled: an image cache may still show them
 * elsewhere. A null view is ignored.
 */
public class ReleaseViewHelper {

    public static void releaseViewResource(View view) {
        if (view == null) {
            return;
        }
        // AdapterView throws on setOnClickListener.
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }
        // The touch listener is cleared on every view, AdapterView included.
        view.setOnTouchListener(null);
        if (view.getBackground() != null) {
            // Replacing the background also detaches the old drawable's callback to the view.
            view.setBackgroundDrawable(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    /**
     * Same as releaseViewResource, under a capitalised name.
     */
    public static void ReleaseViewResource(View view) {
        releaseViewResource(view);
    }
}
