package com.jaltator.mimibox.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltator.mimibox.Activity.LiveRoomActivity;
import com.jaltator.mimibox.Adapter.AudienceListAdapter;
import com.jaltator.mimibox.Adapter.ChatListAdapter;
import com.jaltator.mimibox.Data.AnchorRoomData;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.ChatData;
import com.jaltator.mimibox.Data.RoomGiftData;
import com.jaltator.mimibox.Data.RoomUserData;
import com.jaltator.mimibox.Data.SignBoardData;
import com.jaltator.mimibox.Layout.ChatFragmentDialogLayout;
import com.jaltator.mimibox.Listener.UserInfoOnClickListener;
import com.jaltator.mimibox.SharePrefence.GiftDataPreference;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.Util.AlertRunableUtil;
import com.jaltator.mimibox.Util.AnimationUtil.PresentAnimationUtil;
import com.jaltator.mimibox.Util.ChatUtil;
import com.jaltator.mimibox.Util.CheckDateUtil;
import com.jaltator.mimibox.Util.FilteringUtility;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import java.util.ArrayList;
import java.util.Random;

import tv.fenlera.giraffe.R;

/**
 * The overlay of a live room, shown by LiveRoomActivity over its video as a full-screen clear
 * dialog: the anchor's card, the audience, chat, hearts, gifts, the room's red envelope and the
 * seek bar of a replay. Messages go out through the activity's chat room.
 */
public class ChatFragmentDialog extends DialogFragment implements UserInfoOnClickListener {

    /**
     * At most one queued heart is shown every 300 ms, so a burst of hearts appears one at a time.
     */
    private static final long HEART_INTERVAL_MS = 300;
    private static final long HEART_DURATION_MS = 2500;
    /**
     * Colours are hex without '#'. They go out in heart messages and come back through queueHeart,
     * which adds the '#'.
     */
    private static final String[] HEART_COLORS = {
            "ff4081", "e91e63", "9c27b0", "3f51b5", "03a9f4", "4caf50", "ffeb3b", "ff9800"
    };

    private ChatFragmentDialogLayout mLayout;
    public ExoSeekBar mVideoSeekBar;

    private ChatListAdapter mChatListAdapter;
    private AudienceListAdapter mAudienceListAdapter;
    private PresentAnimationUtil presentAnimationUtil;
    private GiftDataPreference giftDataPreference;
    private ServerData_Pref mServerData_Pref;

    private UserInfoDialog mUserInfoDialog;
    private RedEnvelopeDialog mRedEnvelopeDialog;

    /**
     * Handler() binds to the looper of the thread that creates the fragment. heartRunnable and
     * heartColorQueue are used there.
     */
    private Handler heartHandler = new Handler();
    private final ArrayList<Integer> heartColorQueue = new ArrayList<Integer>();
    private boolean isHeartTimerRunning = false;
    private final Random random = new Random();

    private int starCount = 0;
    private boolean isAnchorDataReady = false;

    /**
     * Each tick takes at most one colour, and the runnable reposts itself as long as the timer is
     * on, even with an empty queue.
     */
    private final Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            if (!heartColorQueue.isEmpty()) {
                addHeart(heartColorQueue.remove(0));
            }
            if (isHeartTimerRunning) {
                heartHandler.postDelayed(this, HEART_INTERVAL_MS);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent theme with no frame lets the video behind show through.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
        // The dialog is not cancelable, so back goes only through the key listener below.
        setCancelable(false);

        mServerData_Pref = new ServerData_Pref(getActivity());
        // The layout is built once in onCreate rather than in onCreateView, so it and its lists
        // survive the view being recreated.
        mLayout = new ChatFragmentDialogLayout(getActivity());
        mVideoSeekBar = mLayout.videoSeekBar;

        initChatList();
        initAudienceList();
        setClickListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the layout is detached from its old container before
        // it is handed out again.
        if (mLayout.getParent() != null) {
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
        }
        // Anchor data that arrived before the view existed is shown now.
        if (isAnchorDataReady) {
            updateView();
        }
        return mLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A clear background, full size and no dimming keep the video fully visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The keyboard is hidden when the dialog opens. ADJUST_RESIZE shrinks the window so
            // the input row sits above the keyboard.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Only the down event is handled, so one press acts once.
                    if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                    // Back first closes an open chat input. Otherwise it goes to the activity as
                    // if the dialog were not there.
                    if (mLayout.inputLayout.getVisibility() == View.VISIBLE) {
                        closeInput();
                        return true;
                    }
                    return getActivity().onKeyDown(keyCode, event);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped before heartHandler is dropped, so heartRunnable does not fire
        // afterwards.
        cancelTimer();
        heartColorQueue.clear();
        // With heartHandler null, startHeartAnimation and cancelTimer do nothing from here on.
        heartHandler = null;
        if (presentAnimationUtil != null) {
            presentAnimationUtil.clearResource();
            presentAnimationUtil = null;
        }
        if (mUserInfoDialog != null) {
            if (mUserInfoDialog.isShowing()) {
                mUserInfoDialog.dismiss();
            }
            mUserInfoDialog.clearResource();
            mUserInfoDialog = null;
        }
        if (mRedEnvelopeDialog != null) {
            if (mRedEnvelopeDialog.isShowing()) {
                mRedEnvelopeDialog.dismiss();
            }
            mRedEnvelopeDialog.clearResource();
            mRedEnvelopeDialog = null;
        }
        if (mAudienceListAdapter != null) {
            mAudienceListAdapter.clearResource();
            mAudienceListAdapter = null;
        }
        if (mLayout != null) {
            // The layout runs its own cleanup before its listeners and drawables are released.
            mLayout.clearResource();
            ReleaseViewHelper.releaseViewResource(mLayout);
            mLayout = null;
        }
        mVideoSeekBar = null;
        mChatListAdapter = null;
        mServerData_Pref = null;
        giftDataPreference = null;
    }

    private void initChatList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short chat at the bottom, next to the input.
        linearLayoutManager.setStackFromEnd(true);
        mLayout.chatListView.setLayoutManager(linearLayoutManager);
        mChatListAdapter = new ChatListAdapter(getActivity(), new ArrayList<ChatData>());
        mLayout.chatListView.setAdapter(mChatListAdapter);
    }

    private void initAudienceList() {
        // A single row that scrolls sideways.
        mLayout.audienceListView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        mAudienceListAdapter = new AudienceListAdapter(new ArrayList<RoomUserData>(), getActivity());
        mLayout.audienceListView.setAdapter(mAudienceListAdapter);
    }

    private void setClickListeners() {
        mLayout.closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mLayout.anchorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserInfoDialog();
            }
        });
        mLayout.chatImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInput();
            }
        });
        mLayout.heartImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHeart();
            }
        });
        mLayout.giftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveRoomActivity) getActivity()).showGiftDialog();
            }
        });
        mLayout.sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChatMessage();
            }
        });
        mLayout.inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendChatMessage();
                    return true;
                }
                return false;
            }
        });
        // A tap anywhere else on the overlay closes the input.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInput();
            }
        });
    }

    /**
     * Returns null after onDestroy, and callers then stop.
     */
    private AppData getAppData() {
        return mServerData_Pref != null ? mServerData_Pref.getAppData() : null;
    }

    private void openInput() {
        // The bottom buttons and the input row swap places; closeInput swaps them back.
        mLayout.bottomLayout.setVisibility(View.GONE);
        mLayout.inputLayout.setVisibility(View.VISIBLE);
        mLayout.inputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mLayout.inputEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void closeInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mLayout.inputEdit.getWindowToken(), 0);
        mLayout.inputLayout.setVisibility(View.GONE);
        mLayout.bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the typed text to everyone in the room, with banned words masked; the room echoes it
     * back into the chat list.
     */
    private void sendChatMessage() {
        String text = mLayout.inputEdit.getText().toString().trim();
        AppData appData = getAppData();
        // Nothing is sent for blank text or before the user's info is known.
        if (text.length() == 0 || appData == null || appData.getUserInfo() == null) {
            return;
        }
        // Banned words are masked, not blocked, so the message still goes out.
        if (FilteringUtility.isBannedString(text)) {
            text = FilteringUtility.getFilteredString(text);
        }
        boolean isVip = CheckDateUtil.checkIsVip(appData.getUserInfo().getVipExpiration());
        String message = ChatUtil.getToAllString(appData.getUserInfo().getUserAlias(), appData.getUserInfo().getUserId(), text, isVip);
        ((LiveRoomActivity) getActivity()).sendXmppMessage(message);
        // The field is cleared at once, without waiting for the room's echo.
        mLayout.inputEdit.setText("");
        closeInput();
    }

    /**
     * Lights a heart in a random colour for the whole room; it floats up when the room echoes it.
     */
    private void sendHeart() {
        String color = HEART_COLORS[random.nextInt(HEART_COLORS.length)];
        ((LiveRoomActivity) getActivity()).sendXmppMessage(ChatUtil.getHeartString(color));
    }

    private void showUserInfoDialog() {
        // The anchor's card cannot open until the anchor data has arrived.
        if (!isAnchorDataReady) {
            return;
        }
        if (mUserInfoDialog == null) {
            // One dialog is created and then reused on later taps.
            mUserInfoDialog = UserInfoDialog.getInstance(getActivity(), R.style.Dialog, this);
        }
        if (!mUserInfoDialog.isShowing()) {
            mUserInfoDialog.showDialog(starCount);
        }
    }

    /**
     * Shows the anchor of this room, read from the anchor data the activity has just saved.
     */
    public void updateView() {
        // The flag is set before the null checks, so if the layout is missing now, onCreateView
        // shows the anchor later.
        isAnchorDataReady = true;
        if (mLayout == null || mServerData_Pref == null) {
            return;
        }
        AnchorRoomData anchorRoomData = mServerData_Pref.getAnchorRoomData();
        if (anchorRoomData == null || anchorRoomData.anchorInfo == null || anchorRoomData.anchorInfo.userInfo == null) {
            return;
        }
        mLayout.anchorNameText.setText(anchorRoomData.anchorInfo.userInfo.userAlias);
        // starCount restarts from the saved gift count, and updateStarCount adds to it.
        starCount = anchorRoomData.anchorInfo.gotGiftNum;
        mLayout.starCountText.setText(String.valueOf(starCount));
        GlideUtil.loadUrlRoundPic(getActivity(), anchorRoomData.anchorInfo.userInfo.userPic,
                R.drawable.lobby_defult_profile, mLayout.anchorImg, false, false);
    }

    public void updateChatData(ChatData newData) {
        if (mChatListAdapter == null || mChatListAdapter.mChatList == null || newData == null) {
            return;
        }
        // A heart is both queued to float and listed in the chat.
        if (newData.getMsgType() == ChatData.MsgType.HEART) {
            queueHeart(newData.getMsgGiftImg());
        }
        mChatListAdapter.mChatList.add(newData);
        mChatListAdapter.notifyDataSetChanged();
        // The list scrolls to the newest entry so the chat follows along.
        mLayout.chatListView.scrollToPosition(mChatListAdapter.mChatList.size() - 1);
    }

    /**
     * Keeps the faces in the room: a leaving user is taken out, a new one goes first.
     */
    public void updataAudiencList(RoomUserData data, boolean isDelete) {
        if (mAudienceListAdapter == null || mAudienceListAdapter.roomUserList == null || data == null || data.userId == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < mAudienceListAdapter.roomUserList.size(); i++) {
            // User ids are compared ignoring case.
            if (data.userId.equalsIgnoreCase(mAudienceListAdapter.roomUserList.get(i).userId)) {
                index = i;
                break;
            }
        }
        if (isDelete) {
            if (index != -1) {
                mAudienceListAdapter.roomUserList.remove(index);
            }
        } else if (index == -1) {
            mAudienceListAdapter.roomUserList.add(0, data);
        }
        mAudienceListAdapter.notifyDataSetChanged();
        // The count is the size of this list, e.g. "12人".
        mLayout.onlineCountText.setText(mAudienceListAdapter.roomUserList.size() + "人");
    }

    public void updateStarCount(int aCount) {
        // Zero and negative counts are ignored, so the total only grows.
        if (aCount <= 0) {
            return;
        }
        starCount += aCount;
        if (mLayout != null) {
            mLayout.starCountText.setText(String.valueOf(starCount));
        }
    }

    /**
     * Plays a gift sent by aUserName: gifts of 20000 or more cross the screen with the sender's
     * name, cheaper ones grow and shrink above the chat. Gifts missing from the cached list do
     * not play.
     */
    public void startSendGiftAnimation(int aGiftId, String aUserName) {
        if (mLayout == null || getActivity() == null) {
            return;
        }
        if (giftDataPreference == null) {
            giftDataPreference = new GiftDataPreference(getActivity());
        }
        SignBoardData signBoardData = giftDataPreference.getGiftData();
        if (signBoardData == null || signBoardData.data == null || signBoardData.data.giftItems == null) {
            return;
        }
        RoomGiftData roomGiftData = null;
        for (RoomGiftData tmpData : signBoardData.data.giftItems) {
            if (tmpData.giftId == aGiftId) {
                roomGiftData = tmpData;
                break;
            }
        }
        if (roomGiftData == null) {
            return;
        }

        String version = giftDataPreference.getEmoticonVersion();
        String giftPicPath;
        // A null or "-1" version uses the gift's imageName. Any other version uses a file named
        // after the gift id, so gift 17 gives "17.bin".
        if (version == null || version.equals("-1")) {
            giftPicPath = roomGiftData.imageName;
        } else {
            giftPicPath = String.format("%s%s", String.valueOf(roomGiftData.giftId), ".bin");
        }

        if (presentAnimationUtil == null) {
            presentAnimationUtil = new PresentAnimationUtil();
        }
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Gifts priced 20000 or more take the crossing layout; cheaper ones the layout above the
        // chat.
        if (roomGiftData.giftPrice >= 20000) {
            presentAnimationUtil.addGiftToList(getActivity(), roomGiftData, mLayout.expensiveGiftLayout,
                    mLayout.expensiveGiftImg, aUserName, giftPicPath, 0, screenWidth, 0, 0);
        } else {
            presentAnimationUtil.addGiftToList(getActivity(), roomGiftData, mLayout.cheapGiftLayout,
                    mLayout.cheapGiftImg, aUserName, giftPicPath, 0, screenWidth, 0, 0);
        }
        presentAnimationUtil.startAnimation();
    }

    /**
     * The room's red envelope: the dialog asks the server for this user's share.
     */
    public void showEnvelopeDialog() {
        // No dialog is shown over an activity that is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mRedEnvelopeDialog == null) {
            mRedEnvelopeDialog = RedEnvelopeDialog.getInstance(getActivity(), R.style.Dialog);
        }
        if (!mRedEnvelopeDialog.isShowing()) {
            mRedEnvelopeDialog.show();
        }
    }

    /**
     * A replay shows its seek bar; the live stream has none.
     */
    public void setPlayVodUI(boolean isPlayVod) {
        if (mLayout == null) {
            return;
        }
        mLayout.videoSeekBar.setVisibility(isPlayVod ? View.VISIBLE : View.GONE);
    }

    /**
     * Told which of the anchor's past videos is playing; the overlay shows nothing of it.
     */
    public void gethist(String aKey, String aVdoId) {
    }

    public void startHeartAnimation() {
        // The flag keeps a single chain of heartRunnable even if this is called repeatedly.
        if (!isHeartTimerRunning && heartHandler != null) {
            isHeartTimerRunning = true;
            heartHandler.postDelayed(heartRunnable, HEART_INTERVAL_MS);
        }
    }

    public void cancelTimer() {
        // The flag is cleared first, so a run already in progress does not repost.
        isHeartTimerRunning = false;
        if (heartHandler != null) {
            heartHandler.removeCallbacks(heartRunnable);
        }
    }

    private void queueHeart(String aColor) {
        int color;
        try {
            // A bad or null colour from the room falls back to the first palette colour instead of
            // losing the heart.
            color = Color.parseColor("#" + aColor);
        } catch (Exception e) {
            color = Color.parseColor("#" + HEART_COLORS[0]);
        }
        heartColorQueue.add(color);
    }

    /**
     * Floats one heart of the given colour up the activity's heart area, fading as it rises.
     */
    private void addHeart(int aColor) {
        if (getActivity() == null) {
            return;
        }
        // The heart area belongs to the activity, not to this overlay.
        View heartArea = getActivity().findViewById(R.id.heart_layout);
        // A height of 0 means the area is not measured yet, and the heart is dropped.
        if (!(heartArea instanceof RelativeLayout) || heartArea.getHeight() == 0) {
            return;
        }
        final RelativeLayout heartLayout = (RelativeLayout) heartArea;
        final ImageView heart = new ImageView(getActivity());
        heart.setImageResource(R.drawable.heart_border);
        heart.setColorFilter(aColor, PorterDuff.Mode.MULTIPLY);
        // Hearts are a third of the area's width, so a 300 px area gives 100 px hearts.
        int size = heartLayout.getWidth() / 3;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        heartLayout.addView(heart, params);

        // Drift reaches up to a quarter of the width either way; a 300 px area gives -75 to +75.
        float drift = (random.nextFloat() - 0.5f) * heartLayout.getWidth() / 2;
        // Rises until its top meets the area's top, fading out over 2.5 s.
        heart.animate()
                .translationY(-(heartLayout.getHeight() - size))
                .translationX(drift)
                .alpha(0f)
                .setDuration(HEART_DURATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Each finished heart is removed, so the views do not pile up in the
                        // layout.
                        heartLayout.removeView(heart);
                    }
                })
                .start();
    }

    @Override
    public void nonLogin() {
        AlertRunableUtil.showDialog(getActivity(), AlertRunableUtil.AlertType.NonLogin);
    }

    /**
     * Tells the room this viewer now follows the anchor.
     */
    @Override
    public void attention() {
        ((LiveRoomActivity) getActivity()).sendXmppMessage(ChatUtil.getQuanzuAnchorString());
    }

    @Override
    public void impeach() {
        // The card is closed before the report dialog opens.
        mUserInfoDialog.dismiss();
        new ReportDialog(getActivity()).show();
    }

    @Override
    public void closeDialog() {
        mUserInfoDialog.dismiss();
    }
}
