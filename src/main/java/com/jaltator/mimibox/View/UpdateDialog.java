/*
 * Fragment dialog that shows a title and a numeric progress bar, both inflated from
 * update_dialog_layout in onCreateView. intiView tolerates being called before the view exists,
 * while setTitleTextView and setmNumberProgressBar need onCreateView to have run.
 */
package com.jaltator.mimibox.View;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.fenlera.giraffe.R;

/**
 * 更新框
 */
public class UpdateDialog extends DialogFragment {

    private NumberProgressBar mNumberProgressBar;
    private TextView titleTextView;

    public static UpdateDialog newInstance() {
        UpdateDialog f = new UpdateDialog();


        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog theme; setStyle has to be called before the dialog is created, which
        // is why it runs in onCreate.
        setStyle(STYLE_NORMAL, R.style.myDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.update_dialog_layout, container, false);

        mNumberProgressBar = (NumberProgressBar) rootView.findViewById(R.id.update_bar);
        titleTextView = (TextView) rootView.findViewById(R.id.title_text);
        return rootView;
    }

    public void setTitleTextView(String message) {
        titleTextView.setText(message);
    }

    public void intiView(String title, int max) {

        if (titleTextView != null) {
            titleTextView.setText(title);
        }

        if (mNumberProgressBar != null) {
            mNumberProgressBar.setMax(max);
        }

    }

    public void setmNumberProgressBar(int percent) {
        // percent is passed straight through as the progress value, so it reads as a percentage
        // only when intiView has set max to 100.
        mNumberProgressBar.setProgress(percent);

    }
}
