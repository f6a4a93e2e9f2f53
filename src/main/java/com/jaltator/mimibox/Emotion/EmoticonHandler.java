package com.jaltator.mimibox.Emotion;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evlavan.views.FreeEditText;

/**
 * Puts an emoticon into the chat input at the cursor: its text symbol is what gets sent, and an
 * image span over the symbol shows the picture while typing.
 */
public class EmoticonHandler {

    private final FreeEditText mEditor;

    public EmoticonHandler(FreeEditText editor) {
        mEditor = editor;
    }

    /**
     * Replaces the selection (or inserts at the cursor) with the symbol, drawn at the text's line
     * height.
     */
    public void insert(String emoticon, Drawable drawable) {
        // With an empty symbol nothing is inserted; a zero-length span could not show the image.
        if (emoticon == null || emoticon.length() == 0) {
            return;
        }
        Editable text = mEditor.getText();
        // With no cursor the selection is -1. It is clamped so the symbol goes at the start.
        int start = Math.max(mEditor.getSelectionStart(), 0);
        int end = Math.max(mEditor.getSelectionEnd(), 0);
        // The selection can run backwards (start after end), so the smaller end is the insert
        // point.
        int from = Math.min(start, end);
        text.replace(from, Math.max(start, end), emoticon);

        int size = mEditor.getLineHeight();
        // Without bounds the drawable has zero size and shows nothing.
        drawable.setBounds(0, 0, size, size);
        // Exclusive at both ends, so text typed right next to the symbol does not join the image
        // span.
        text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), from, from + emoticon.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
