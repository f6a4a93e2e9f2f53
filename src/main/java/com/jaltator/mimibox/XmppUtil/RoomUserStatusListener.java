/*
 * Reacts to participants joining and leaving a chat room by updating the audience list and user
 * table of the screen it was built with. Each join or leave is logged. If the context is a
 * LiveRoomActivity or RecordActivity that is not finishing, work is then posted to the handler, so
 * the screen changes on that handler's thread. A lazily created XMPPMessageParser decodes the
 * participant address and adds or removes that user. After clearChatListener, later events and
 * updates still in the queue do nothing.
 */
package com.jaltator.mimibox.XmppUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.jaltator.mimibox.Activity.LiveRoomActivity;
import com.jaltator.mimibox.Activity.RecordActivity;
import com.jaltator.mimibox.Util.LogManagers;

import org.jivesoftware.smackx.muc.ParticipantStatusListener;

public class RoomUserStatusListener implements ParticipantStatusListener {
	/**
	 * Must be an Activity, because joined and left cast it before they check its type.
	 */
	private Context mContext;
	private Handler mHandler;
	/**
	 * Created on the first join or leave and reused for every later event.
	 */
	private XMPPMessageParser xmppMessageParser;
	
	public RoomUserStatusListener(Context mContext, Handler mHandler) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
	}
	
	/**
	 * Detaches the listener from its screen; once both references are null, the guards in joined,
	 * left and the posted runnables skip all work.
	 */
	public void clearChatListener() {
		if(mContext != null) {
			mContext = null;
		}
		if(mHandler != null) {
			mHandler = null;
		}
	}

	@Override
	public void joined(final String participant) {
		// The participant address goes both to CreateRoomUtil and to getMessageFromUserInfo, which
		// needs id, alias, picture and flag fields after the slash.
		LogManagers.d(String.format("RoomUserStatus: join %s", participant));
		if(mContext != null && mHandler != null && !((Activity)mContext).isFinishing()){
			if(mContext instanceof LiveRoomActivity){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again because clearChatListener may have run between posting and
						// running.
						if(mContext != null){
							((LiveRoomActivity)mContext).updataAudiencList(CreateRoomUtil.parseRoomUserData(participant), false);
							if(xmppMessageParser == null){
								xmppMessageParser = new XMPPMessageParser();
							}
							xmppMessageParser.addUserToHashtable(mContext, participant);
						}
					}
				});
			}else if(mContext instanceof RecordActivity){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mContext != null){
							((RecordActivity)mContext).updataAudiencList(CreateRoomUtil.parseRoomUserData(participant), false);
							if(xmppMessageParser == null){
								xmppMessageParser = new XMPPMessageParser();
							}
							xmppMessageParser.addUserToHashtable(mContext, participant);
						}
					}
				});
			}
		}
	}

	@Override
	public void left(final String participant) {
		LogManagers.d(String.format("RoomUserStatus: left %s", participant));
		if(mContext != null && mHandler != null && !((Activity)mContext).isFinishing()){
			// Same steps as joined, except that updataAudiencList gets true for a departure
			// instead of false, and the user is removed from the table.
			if(mContext instanceof LiveRoomActivity){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mContext != null){
							((LiveRoomActivity)mContext).updataAudiencList(CreateRoomUtil.parseRoomUserData(participant), true);
							if(xmppMessageParser == null){
								xmppMessageParser = new XMPPMessageParser();
							}
							xmppMessageParser.removeUserFromHashtable(mContext, participant);
						}
					}
				});
			}else if(mContext instanceof RecordActivity){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mContext != null){
							((RecordActivity)mContext).updataAudiencList(CreateRoomUtil.parseRoomUserData(participant), true);
							if(xmppMessageParser == null){
								xmppMessageParser = new XMPPMessageParser();
							}
							xmppMessageParser.removeUserFromHashtable(mContext, participant);
						}
					}
				});
			}
		}
	}

	/**
	 * Role, ban, kick and nickname events are ignored; only joins and leaves change the screen.
	 */
	@Override
	public void kicked(String participant, String actor, String reason) { }

	@Override
	public void voiceGranted(String participant) { }

	@Override
	public void voiceRevoked(String participant) {	}

	@Override
	public void banned(String participant, String actor, String reason) { }

	@Override
	public void membershipGranted(String participant) {	}

	@Override
	public void membershipRevoked(String participant) {	}

	@Override
	public void moderatorGranted(String participant) { }

	@Override
	public void moderatorRevoked(String participant) { }

	@Override
	public void ownershipGranted(String participant) { }

	@Override
	public void ownershipRevoked(String participant) { }

	@Override
	public void adminGranted(String participant) { }

	@Override
	public void adminRevoked(String participant) { }

	@Override
	public void nicknameChanged(String participant, String newNickname) { }
	
}
