/*
 * Routes a viewer into a live room. It maps a numeric room type (0 normal, 1 password, 2 ticket, 3
 * ticket and password) to EnterRoomType, shows a password dialog for the two password types, and
 * on a matching entry starts LiveRoomActivity, or Chat_Activity for the RoomInfo path. The
 * AnchorInfoData path copies the room fields from the anchor data and launches through
 * toChatMainActivity, while the int path launches through toLiveRoomActivity with the fields given
 * to the long constructor and different extra keys. Only one dialog is held at a time in
 * mTicketPwDialog, and the optional AnchorApiCallBack runs from closePwDialog and after each
 * launch of LiveRoomActivity.
 */
package com.jaltator.mimibox.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltator.mimibox.Activity.Chat_Activity;
import com.jaltator.mimibox.Activity.LiveRoomActivity;
import com.jaltator.mimibox.Application.MimiApplication;
import com.jaltator.mimibox.Data.AnchorInfoData;
import com.jaltator.mimibox.Data.RoomInfo;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.jaltator.mimibox.View.TicketPwDialog;

import tv.fenlera.giraffe.R;

public class EnterRoomUtil {
	private Context mContext;

	private MimiApplication mApp;

	private TicketPwDialog mTicketPwDialog;

	/**
	 * Values follow roomTypeId 0 to 3 as mapped in getEnterRoomType; any other id falls back to
	 * Normal.
	 */
	public enum EnterRoomType {
		Normal, Password, Ticket, TicketAndPw
	}

	// 需要進束Activity 或是只是彈窗
	private boolean isFinshActivity;
	// 進去直播前需要到 MainActivity
	private boolean intentToMainActiviy = false;

	// server pw call back
	private JoinChatUtil.AnchorApiCallBack callBack;

	public EnterRoomUtil() {

	}

	/**
	 * Used for the AnchorInfoData and RoomInfo flows; the room fields stay null until
	 * enterRoomProcess copies them from anchor data, and no server callback is set.
	 */
	public EnterRoomUtil(Activity activty, boolean finishActivity,
			boolean intentToMainActiviy) {
		this.mContext = activty;
		mApp = (MimiApplication) mContext.getApplicationContext();
		isFinshActivity = finishActivity;

		this.intentToMainActiviy = intentToMainActiviy;
	}

	private String mVjId;
	private String roomTitle;
	private String mVjPic;
	private String videoUrl;

	/**
	 * Presets the id, title, picture and URL that toLiveRoomActivity sends, which suits
	 * enterRoomFlow(int, String), since that path reads no other room data.
	 */
	public EnterRoomUtil(String vjId, String aRoomTitle, String vjPic,
			String aVideoUrl, Activity activty, boolean finishActivity,
			boolean intentToMainActiviy, JoinChatUtil.AnchorApiCallBack anchorApiCallBack) {
		this.mContext = activty;
		mVjId = vjId;
		roomTitle = aRoomTitle;
		mVjPic = vjPic;
		videoUrl = aVideoUrl;
		mApp = (MimiApplication) mContext.getApplicationContext();
		isFinshActivity = finishActivity;

		this.intentToMainActiviy = intentToMainActiviy;
		callBack = anchorApiCallBack;
	}

	/**
	 * A room that is not live (isLive other than 1) skips the type check and is entered as Normal,
	 * so no password is asked.
	 */
	public void enterRoomFlow(AnchorInfoData anchorInfoData) {
		// 判斷 AnchorInfoData 所帶的房間型態
		if (anchorInfoData.userInfo.isLive == 1) {
			// 送進行密的檢查 房間形態來判斷是否要彈窗 並且進入房間
			enterRoomProcess(getEnterRoomType(anchorInfoData), anchorInfoData);
		} else {
			enterRoomProcess(EnterRoomType.Normal, anchorInfoData);
		}

	}

	/**
	 * The older screens' way in (the room is already stored as SelectLiveData): a password room,
	 * with or without a ticket, asks for the password first; then the older room, Chat_Activity,
	 * opens and asks for a ticket itself.
	 */
	public void enterRoomFlow(final RoomInfo roomInfo) {
		EnterRoomType type = getEnterRoomType(Integer.valueOf(roomInfo.getRoomTypeId()));
		// Normal and Ticket rooms open Chat_Activity straight away, with no dialog.
		if (type != EnterRoomType.Password && type != EnterRoomType.TicketAndPw) {
			toChat_Activity(roomInfo.getProfilePic());
			return;
		}
		// Any dialog still held is dismissed first so a single one exists; closePwDialog also runs
		// the server callback when one is set.
		closePwDialog();
		mTicketPwDialog = TicketPwDialog.getTicketPwDialog((Activity) mContext, TicketPwDialog.DialogType.Pw);
		mTicketPwDialog.setTitle(mContext.getResources().getString(R.string.MIMICAM_STRING_160));
		mTicketPwDialog.setCancelBtnClick(mContext.getResources().getString(R.string.MIMICAM_STRING_42),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closePwDialog();
					}
				});
		mTicketPwDialog.setOkBtnClick(mContext.getResources().getString(R.string.MIMICAM_STRING_52),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A wrong entry keeps the dialog open, shows a toast and clears the field
						// so the user can try again.
						if (checkRoomPassWord(roomInfo.getRoomPassword())) {
							mTicketPwDialog.closeKeyBoard();
							closePwDialog();
							toChat_Activity(roomInfo.getProfilePic());
						} else {
							ToastUtil.showToast(mContext.getResources().getString(R.string.MIMICAM_STRING_84));
							mTicketPwDialog.clearEdittext();
						}
					}
				});
		mTicketPwDialog.show();
	}

	/**
	 * Without intentToMainActiviy, FLAG_ACTIVITY_CLEAR_TOP reuses a running Chat_Activity and
	 * closes the activities above it; the same flag is also passed on as backToMainActivity.
	 */
	private void toChat_Activity(String vjProfileImg) {
		Intent intent = new Intent(mContext, Chat_Activity.class);
		if (!intentToMainActiviy) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		Bundle bundle = new Bundle();
		bundle.putString("vjProfileImg", vjProfileImg);
		bundle.putBoolean("backToMainActivity", intentToMainActiviy);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		// The cast holds because both constructors that set mContext take an Activity; finishing
		// comes after startActivity so the new screen is already launched.
		if (isFinshActivity) {
			((Activity) mContext).finish();
		}
	}

	public void enterRoomFlow(int roomTypeId, String roomPw) {
		// 送進行密的檢查 房間形態來判斷是否要彈窗
		enterRoomProcess(getEnterRoomType(roomTypeId), roomPw);
	}

	/**
	 * 經過AnchorInfo的資料解析，判斷現在房間型態
	 */
	public EnterRoomType getEnterRoomType(AnchorInfoData anchorInfoData) {
		EnterRoomType type = EnterRoomType.Normal;
		// Ids map in order, so 2 gives Ticket, while an id such as 7 or -1 keeps the Normal
		// default.
		if (anchorInfoData.userInfo.getRoomTypeId() == 0) {
			// 一般房間
			type = EnterRoomType.Normal;
		} else if (anchorInfoData.userInfo.getRoomTypeId() == 1) {
			type = EnterRoomType.Password;
		} else if (anchorInfoData.userInfo.getRoomTypeId() == 2) {
			type = EnterRoomType.Ticket;
		} else if (anchorInfoData.userInfo.getRoomTypeId() == 3) {
			type = EnterRoomType.TicketAndPw;
		}

		return type;

	}

	/**
	 * Same mapping as the AnchorInfoData overload, for callers that hold only the id.
	 */
	public EnterRoomType getEnterRoomType(int roomTypeId) {
		EnterRoomType type = EnterRoomType.Normal;
		if (roomTypeId == 0) {
			// 一般房間
			type = EnterRoomType.Normal;
		} else if (roomTypeId == 1) {
			type = EnterRoomType.Password;
		} else if (roomTypeId == 2) {
			type = EnterRoomType.Ticket;
		} else if (roomTypeId == 3) {
			type = EnterRoomType.TicketAndPw;
		}

		return type;

	}

	/**
	 * 判斷房間型態， 密碼房要彈窗，輸入密碼比對後，才可以進房間
	 * 
	 * @param type
	 */

	private void enterRoomProcess(EnterRoomType type,
			AnchorInfoData anchorInfoData) {
		ServerData_Pref mServerData_Pref = new ServerData_Pref(mContext);
		mServerData_Pref.getAppData();
		// These overwrite any constructor values and feed the extras in toChatMainActivity; mVjPic
		// is not set here because the profile picture is passed as an argument instead.
		mVjId = anchorInfoData.userInfo.userId;
		roomTitle = anchorInfoData.userInfo.roomTitle;
		videoUrl = anchorInfoData.userInfo.liveUrl;
		switch (type) {
		case Normal:
			toChatMainActivity(anchorInfoData.userInfo.getProfilePic());
			break;
		case Password:
			LogUtil.i("Sam", "Password");
			showPwDialog(anchorInfoData.userInfo.getRoomPassword(),
					EnterRoomType.Password, anchorInfoData,
					mContext.getResources().getString(
							R.string.MIMICAM_STRING_160),
					mContext.getResources().getString(
							R.string.MIMICAM_STRING_52),
					mContext.getResources()
							.getString(R.string.MIMICAM_STRING_42));
			break;
		// Ticket rooms open with no dialog; this class runs no ticket step.
		case Ticket:
			LogUtil.i("Sam", "Ticket");
			toChatMainActivity(anchorInfoData.userInfo.getProfilePic());
			break;
		case TicketAndPw:
			LogUtil.i("Sam", "Both");
			showPwDialog(anchorInfoData.userInfo.getRoomPassword(),
					EnterRoomType.TicketAndPw, anchorInfoData,mContext
					.getResources().getString(
							R.string.MIMICAM_STRING_160),
					mContext.getResources().getString(
							R.string.MIMICAM_STRING_52),
					mContext.getResources()
							.getString(R.string.MIMICAM_STRING_42));
			break;
		default:

			break;
		}
	}

	/**
	 * Launches with the fields from the long constructor rather than any room data.
	 */
	private void enterRoomProcess(EnterRoomType type, String roomPw) {
		switch (type) {
		case Normal:
			toLiveRoomActivity();
			break;
		case Password:
			LogUtil.i("Sam", "Password");
			showPwDialog(roomPw, EnterRoomType.Password,
					mContext.getResources().getString(
							R.string.MIMICAM_STRING_160),
					mContext.getResources().getString(
							R.string.MIMICAM_STRING_52),
					mContext.getResources()
							.getString(R.string.MIMICAM_STRING_42));
			break;
		case Ticket:
			LogUtil.i("Sam", "Ticket");
			toLiveRoomActivity();
			break;
		case TicketAndPw:
			LogUtil.i("Sam", "Both");
			showPwDialog(roomPw, EnterRoomType.TicketAndPw,
					mContext.getResources().getString(
							R.string.MIMICAM_STRING_160),
					mContext.getResources().getString(
							R.string.MIMICAM_STRING_52),
					mContext.getResources()
							.getString(R.string.MIMICAM_STRING_42));
			break;
		default:

			break;
		}
	}

	/**
	 * 房間密碼彈窗出來 此彈窗為密碼與門票
	 * 
	 * @param roomPw
	 * @param OkButtonStr
	 * @param CancelButtonStr
	 */
	private void showPwDialog(final String roomPw,
			final EnterRoomType roomType, final AnchorInfoData anchorInfoData,
			String titleText, String OkButtonStr, String CancelButtonStr) {
		// Each new dialog replaces the previous one, so the listeners below always read the dialog
		// they belong to.
		closePwDialog();
		mTicketPwDialog = TicketPwDialog.getTicketPwDialog(
				(Activity) mContext, TicketPwDialog.DialogType.Pw);
		mTicketPwDialog.setTitle(titleText);

		mTicketPwDialog.setCancelBtnClick(CancelButtonStr,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						closePwDialog();

					}
				});

		mTicketPwDialog.setOkBtnClick(OkButtonStr,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (checkRoomPassWord(roomPw)) {
							mTicketPwDialog.closeKeyBoard();
							closePwDialog();

							// Password and TicketAndPw both open LiveRoomActivity with the
							// anchor's picture; the other types never reach this dialog.
							switch (roomType) {
							case Password:

								toChatMainActivity(anchorInfoData.userInfo
										.getProfilePic());
								break;
							case TicketAndPw:

								toChatMainActivity(anchorInfoData.userInfo
										.getProfilePic());
								break;
							}

						} else {
							ToastUtil
									.showToast(mContext
											.getResources()
											.getString(
													R.string.MIMICAM_STRING_84));
							mTicketPwDialog.clearEdittext();
						}
					}
				});

		mTicketPwDialog.show();
	}
	
	
	/**
	 * 房間密碼彈窗出來 此彈窗為密碼與門票
	 * 
	 * @param roomPw
	 * @param OkButtonStr
	 * @param CancelButtonStr
	 */
	private void showPwDialog(final String roomPw,
			final EnterRoomType roomType,
			String titleText, String OkButtonStr, String CancelButtonStr) {
		closePwDialog();
		mTicketPwDialog = TicketPwDialog.getTicketPwDialog(
				(Activity) mContext, TicketPwDialog.DialogType.Pw);
		mTicketPwDialog.setTitle(titleText);

		mTicketPwDialog.setCancelBtnClick(CancelButtonStr,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						closePwDialog();
						
						if(callBack!=null){
							callBack.callServerCallBack();
						}
						

					}
				});

		mTicketPwDialog.setOkBtnClick(OkButtonStr,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Same check as the other dialog, but success goes to toLiveRoomActivity
						// with the constructor fields.
						if (checkRoomPassWord(roomPw)) {
							mTicketPwDialog.closeKeyBoard();
							closePwDialog();

							switch (roomType) {
							case Password:

								toLiveRoomActivity();
								break;
							case TicketAndPw:

								toLiveRoomActivity();
								break;
							}

						} else {
							ToastUtil
									.showToast(mContext
											.getResources()
											.getString(
													R.string.MIMICAM_STRING_84));
							mTicketPwDialog.clearEdittext();
						}
					}
				});

		mTicketPwDialog.show();
	}

	/**
	 * With no dialog held it only runs the callback; otherwise it dismisses, frees and drops the
	 * dialog so the next one starts fresh.
	 */
	private void closePwDialog() {
		if (mTicketPwDialog != null) {
			mTicketPwDialog.dismiss();
			mTicketPwDialog.clearResource();
			mTicketPwDialog = null;
		}
		
		if(callBack!=null){
			callBack.callServerCallBack();
		}
	}

	/**
	 * Exact, case-sensitive equals on the typed text, so a null roomPw never matches;
	 * mTicketPwDialog must still be set when this runs, so it is checked before closePwDialog.
	 */
	private boolean checkRoomPassWord(String roomPw) {
		boolean correct = false;
		String inputPassword = mTicketPwDialog.getInputPw();
		if (inputPassword.equals(roomPw)) {
			correct = true;
		} else {
			correct = false;
		}
		return correct;
	}

	/**
	 * The picture is sent under both vjProfileImg and Bundle_VJ_Pic, along with the id, title and
	 * stream URL that enterRoomProcess stored.
	 */
	private void toChatMainActivity(String vjProfileImg) {
		LogManagers.d(String.format(
				"EnterRoomUtil: toChatMainActivity:%s ",
				String.valueOf(intentToMainActiviy)));
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(mContext, LiveRoomActivity.class);
		if (!intentToMainActiviy) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		bundle.putString("vjProfileImg", vjProfileImg);
		bundle.putBoolean("backToMainActivity", intentToMainActiviy);
		bundle.putString(LiveRoomActivity.Bundle_VJ_Id, mVjId);
		bundle.putString(LiveRoomActivity.Bundle_VJ_RoomTitle, roomTitle);
		bundle.putString(LiveRoomActivity.Bundle_VJ_Pic, vjProfileImg);
		bundle.putString(LiveRoomActivity.Bundle_VIDEO_Url, videoUrl);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		if (isFinshActivity) {
			((Activity) mContext).finish();
		}
		// Runs after the launch and any finish, so the caller hears of the entry once the room has
		// started.
		if(callBack!=null){
			callBack.callServerCallBack();
		}
	}

	/**
	 * Uses the literal keys vjId, roomTitle, vjPic and url instead of the LiveRoomActivity
	 * constants that toChatMainActivity uses.
	 */
	private void toLiveRoomActivity() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(mContext, LiveRoomActivity.class);
		if (!intentToMainActiviy) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		bundle.putBoolean("backToMainActivity", intentToMainActiviy);
		bundle.putString("vjId", mVjId);
		bundle.putString("roomTitle", roomTitle);
		bundle.putString("vjPic", mVjPic);
		bundle.putString("url", videoUrl);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		if (isFinshActivity) {
			((Activity) mContext).finish();
		}
		
		if(callBack!=null){
			callBack.callServerCallBack();
		}

	}

}
