package com.jaltator.mimibox.Util;

import android.os.Handler;
import android.os.Message;

import com.jaltator.mimibox.Activity.LiveActivity;
import com.jaltator.mimibox.Application.MimiApplication;

import org.jivesoftware.smackx.muc.DefaultParticipantStatusListener;

/**
 * Audience count of the older broadcast room: each occupant who joins or leaves (is kicked or
 * banned) moves MimiApplication.peopleCount, never below 0, and asks the broadcast screen to
 * redraw it (LiveActivity.UIMsg.People). Called on the XMPP thread; the redraw runs on the
 * handler's thread.
 */
public class LiveParticipantStatus extends DefaultParticipantStatusListener {

    private MimiApplication mApp;
    private Handler mHandler;

    public LiveParticipantStatus(MimiApplication app, Handler handler) {
        mApp = app;
        mHandler = handler;
    }

    @Override
    public void joined(String participant) {
        if (mApp == null) {
            return;
        }
        // Joins are counted as reported. Nothing here checks whether the participant was already
        // counted.
        mApp.peopleCount++;
        notifyPeopleCount();
    }

    @Override
    public void left(String participant) {
        leaveRoom();
    }

    @Override
    public void kicked(String participant, String actor, String reason) {
        leaveRoom();
    }

    @Override
    public void banned(String participant, String actor, String reason) {
        leaveRoom();
    }

    private void leaveRoom() {
        if (mApp == null) {
            return;
        }
        // The count is kept at 0 or more, so a leave that arrives with no matching join is
        // ignored.
        if (mApp.peopleCount > 0) {
            mApp.peopleCount--;
        }
        notifyPeopleCount();
    }

    private void notifyPeopleCount() {
        // mHandler is copied to a local, so clearResource running between the check and the send
        // cannot leave a null handler.
        Handler handler = mHandler;
        if (handler != null) {
            Message message = Message.obtain();
            // The screen recognises this message by obj, not by what.
            message.obj = LiveActivity.UIMsg.People;
            handler.sendMessage(message);
        }
    }

    /**
     * After this, membership changes are no longer counted or reported.
     */
    public void clearResource() {
        // Clearing mApp stops the counting, and clearing mHandler stops the reports. Nothing sets
        // them again.
        mApp = null;
        mHandler = null;
    }
}
