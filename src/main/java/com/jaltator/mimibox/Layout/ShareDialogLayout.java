/*
 * Builds an empty FreeLayout with the same setFreeLayoutFF and 640x960 setPicSize setup as the
 * other layouts, and adds no children.
 */
package com.jaltator.mimibox.Layout;

import android.content.Context;

import com.evlavan.views.FreeLayout;

public class ShareDialogLayout extends FreeLayout
{
    public ShareDialogLayout( Context context )
    {
        super( context );

        setFreeLayoutFF();
        setPicSize(640, 960, 4096);
    }
}
