/*
 * newInstance keeps the URL in the arguments and onCreate restores it. onCreateView builds the
 * layout, wires the done text and registers as the ExoPlayerView's delegate. Playback starts only
 * when the player view reports itself initialized, at which point the URL is handed over; status
 * callbacks toggle the spinner, and errors are logged and shown as a toast. onDestroyView releases
 * the player and the layout and nulls the layout, which the status and error callbacks check
 * before touching it.
 */
package com.jaltator.mimibox.View;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer.ExoPlayer;
import com.jaltator.mimibox.Layout.MyVideoViewLayout;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ToastUtil;

/**
 * Full-screen dialog that replays one of the user's own videos. vdoName is the video's playable
 * URL; the spinner shows until the player is ready and the done text closes the dialog.
 */
public class MyVideoViewDialog extends DialogFragment implements ExoPlayerView.ExoPlayerViewDelegate {

    private static final String TAG = "MyVideoViewDialog";
    private static final String BUNDLE_PARAM = "vdoName";

    /**
     * Stays empty when the dialog has no arguments.
     */
    private String vdoName = "";
    private MyVideoViewLayout mMyVideoViewLayout;

    public static MyVideoViewDialog newInstance(String vdoName) {
        MyVideoViewDialog f = new MyVideoViewDialog();
        Bundle args = new Bundle();
        args.putString(BUNDLE_PARAM, vdoName);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        if (getArguments() != null) {
            vdoName = getArguments().getString(BUNDLE_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMyVideoViewLayout = new MyVideoViewLayout(getActivity());
        mMyVideoViewLayout.mTopNaviBar.doneText.setText("完成");
        mMyVideoViewLayout.mTopNaviBar.doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The URL is not set here but in onExoPlayerViewInitialized, once the player view reports
        // that it is ready for it.
        mMyVideoViewLayout.mExoPlayerView.setDelegate(this);
        return mMyVideoViewLayout;
    }

    @Override
    public void onExoPlayerViewInitialized(ExoPlayerView aPlayerView) {
        // Exceptions from setUrl are printed and swallowed, so the dialog stays open.
        try {
            aPlayerView.setUrl(vdoName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExoPlayerViewVideoSizeChanged(ExoPlayerView aPlayerView, int aWidth, int aHeight,
                                                int aUnappliedRotationDegrees, float aPixelWidthHeightRatio) {
    }

    @Override
    public void onExoPlayerViewStatusChanged(int aStatus) {
        if (mMyVideoViewLayout == null) {
            return;
        }
        switch (aStatus) {
            // Preparing and buffering both mean nothing can play yet, so the spinner shows; ready
            // or ended hides it, and any other state leaves it unchanged.
            case ExoPlayer.STATE_PREPARING:
            case ExoPlayer.STATE_BUFFERING:
                mMyVideoViewLayout.mProgressBar.setVisibility(View.VISIBLE);
                break;
            case ExoPlayer.STATE_READY:
            case ExoPlayer.STATE_ENDED:
                mMyVideoViewLayout.mProgressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onExoPlayerViewError(Exception aError) {
        // Only the error text is logged; the user sees a toast, and the dialog stays open.
        LogUtil.i(TAG, String.format("ExoPlayer Error : %s", aError.toString()));
        if (mMyVideoViewLayout != null) {
            mMyVideoViewLayout.mProgressBar.setVisibility(View.GONE);
        }
        ToastUtil.showToast("影片播放失败");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player view's resources before the layout's own and before the layout
        // reference is dropped.
        mMyVideoViewLayout.mExoPlayerView.clearResource();
        mMyVideoViewLayout.clearResource();
        mMyVideoViewLayout = null;
    }
}
