/*
 * An EditText that watches its own text. init registers the view as its own TextWatcher and sets
 * up the clear icon as the right compound drawable. onFocusChanged and onTextChanged each
 * recompute whether the icon shows. onTouchEvent treats a finger lift over the icon's area as a
 * clear, which in turn fires onTextChanged and reports false to the listener.
 */
package com.jaltator.mimibox.Util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Input field with a clear icon at its right end. The icon shows while the field has focus and
 * text, and a tap on it empties the field. Every text change reports through DoneFinish whether
 * the field holds text.
 */
public class EditTextClear extends EditText implements TextWatcher {

    public interface DoneFinish {
        void okDone(boolean isDone);
    }

    private Drawable mClearDrawable;
    private DoneFinish mDoneFinish;

    /**
     * Only the two-argument constructor exists, the one layout inflation uses.
     */
    public EditTextClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is sized to the text size in pixels, so 42 px text gives a 42x42 icon that fits
        // the line.
        int size = (int) getTextSize();
        mClearDrawable.setBounds(0, 0, size, size);
        // Hidden at first because the field starts without focus; the watcher is added last, so
        // this setup triggers no callback.
        setClearIconVisible(false);
        addTextChangedListener(this);
    }

    public void setListener(DoneFinish doneFinish) {
        mDoneFinish = doneFinish;
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one, index 2, which
        // onTouchEvent also checks.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon lies between the total right padding, which includes the drawable, and the
        // plain right padding; with width 500, total padding 60 and padding 10, a lift between x
        // 440 and 490 clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            // setText("") fires onTextChanged, which hides the icon and reports false; returning
            // true consumes the event, so the cursor does not move.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the icon even when text remains.
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(hasFocus() && s.length() > 0);
        // The listener is called on every change, so it gets repeated true values while the user
        // types.
        if (mDoneFinish != null) {
            mDoneFinish.okDone(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
