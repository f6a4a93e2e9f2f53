/*
 * Turns incoming XMPP chat messages for a live room into ChatData objects and passes them to the
 * screen that owns the listener, either a LiveRoomActivity or a RecordActivity. processMessage
 * drops null and delayed messages, then posts the remaining work to the given Handler. On that
 * thread, processChatData parses the body, which is either legacy "%!%"-delimited text or a
 * "$]"-prefixed message read by XMPPMessageParser. The result drives gift animations, star counts,
 * rank updates and chat-list entries. The context, handler and host id are used by every step, and
 * clearChatListener clears all three together, after which queued and new messages are ignored.
 */
package com.jaltator.mimibox.XmppUtil;

import android.content.Context;
import android.os.Handler;

import com.jaltator.mimibox.Activity.LiveRoomActivity;
import com.jaltator.mimibox.Activity.RecordActivity;
import com.jaltator.mimibox.Constants.ChinaVerConstant;
import com.jaltator.mimibox.Data.ChatData;
import com.jaltator.mimibox.Data.ChatDataV1;
import com.jaltator.mimibox.Data.SignBoardData;
import com.jaltator.mimibox.SharePrefence.GiftDataPreference;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.LogUtil;
import com.jaltator.mimibox.Util.ObjectTransferTool.HashtableTool;

import java.util.Hashtable;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

/**
 * Chat 监听
 */
public class ChatListener implements MessageListener {
    /**
     * 直播的 Chat 动作 -- 公屏聊天
     */
    private static final int CHAT_ACTION_PUBLIC_CHAT = 100;

    /**
     * 直播的 Chat 动作 -- 进入房间
     */
    private static final int CHAT_ACTION_ENTER_ROOM = 101;

    /**
     * 直播的 Chat 动作 -- 送礼物给主播
     */
    private static final int CHAT_ACTION_SENT_GIFT_TO_ANCHOR = 103;

    /**
     * Chat 消息类型 -- 公屏
     */
    private static final int MESSAGE_TYPE_PUBLIC = 1;

    /**
     * Chat 消息类型 -- 私聊
     */
    private static final int MESSAGE_TYPE_PRIVATE = 2;

    /**
     * Handler 消息传递主进程
     */
    private Handler mHandler;

    /**
     * Owning screen: each dispatch checks whether it is a LiveRoomActivity or a RecordActivity,
     * and any other Context type gets no updates at all.
     */
    private Context mContext;

    /**
     * Id compared case-insensitively with the sender of a LeaveRoom message in the live room; a
     * match opens the end-of-live dialog.
     */
    private String vjId;
    /**
     * Created on the first "$]" message and reused for later ones; it stays null until then.
     */
    private XMPPMessageParser mXMPPMessageParser;
    /**
     * Stores the three references without checks; a null handler makes processMessage drop every
     * message.
     */
    public ChatListener(Context aContext, Handler aHandler,String aVJId) {
        mHandler = aHandler;
        mContext = aContext;
        vjId = aVJId;
    }

    /**
     * Detaches the listener from the screen. Runnables already posted return early on the null
     * context, and new messages are dropped at the handler check. Nothing here removes the
     * listener from the chat, so it keeps receiving messages and discarding them.
     */
    public void clearChatListener(){
        mHandler = null;
        mContext = null;
        vjId = null;
    }

    /* (non-Javadoc)
     * @see org.jivesoftware.smack.MessageListener#processMessage(org.jivesoftware.smack.packet.Message)
     */
    @Override
    public void processMessage(final Message message) {
        // Both checks run on the delivering thread before anything is posted; the handler check is
        // what makes the listener inert after clearChatListener.
        if(message == null || mHandler == null){
        	return;
        }
        // Delayed (offline/history) messages are ignored
        if(message.getExtension("delay", "urn:xmpp:delay") != null){
        	return;
        }
        
        // Parsing and every activity call run on the Handler's thread, not on the thread that
        // delivered the message.
        mHandler.post(new Runnable(){
			@Override
			public void run() {
				// Checked again here because clearChatListener may run between posting and
				// execution.
				if(mContext == null){
					return;
				}

				ChatData tempData = processChatData(message.getFrom(), message.getBody());
				
				// Three kinds of result are dropped before any screen call: a null result for an
				// unrecognised body, an empty message text, and BROKEN_MESSAGE, which the
				// new-format parser sets when sender details cannot be read.
				if (tempData != null && tempData.getMsg().length() != 0
						&& tempData.getMsgType() != ChatData.MsgType.BROKEN_MESSAGE) {
					if (mContext instanceof LiveRoomActivity) {
						LiveRoomActivity liveRoomActivity = (LiveRoomActivity) mContext;

						switch (tempData.getMsgType()) {
						case LeaveRoom: // 退出房間廣播

							LogManagers.d("befeore removeUserFromHashtable");
							// Only a leave notice from the host's own id ends the live view. Other
							// leavers are ignored, and like every LeaveRoom message they never
							// reach the chat list.
							if(vjId.equalsIgnoreCase(tempData.getMsgFromId()))
								liveRoomActivity.endLiveDialogShow();
							break;

						case Send_Gift: // 送星星给主播
							// The value -1 marks a count that failed to parse, and it skips the
							// animation. A parsed count of 3 shows the value "150".
							int targetUserGiftCount = -1;
							try {
								targetUserGiftCount = Integer.parseInt(tempData
										.getMsgGiftCount());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

							if (targetUserGiftCount != -1) {
								liveRoomActivity
										.startStarAnimation(String
												.valueOf(50 * targetUserGiftCount));
							}
							break;
						case SEND_NEWVER_GIFT:
							// Only a non-empty gift type, which exists only when a cached gift
							// list is present, updates gift data and plays the animation.
							// Execution then falls through to the default break.
							if (!((ChatDataV1) tempData).getNewVerGiftType()
									.equals("")) {
								updateIdow((ChatDataV1) tempData);
								showSendGiftAnimation(
										((ChatDataV1) tempData)
												.getNewVerGiftType(),
										((ChatDataV1) tempData).getMsgFrom());
							}
						default:
							break;
						}
						// Entry, VIP entry, rank and leave messages only affect the state handled
						// above, not the chat list. A new-format gift with an empty type is also
						// kept out.
						if (tempData.getMsgType() != ChatData.MsgType.Enter_RoomVip
								&& tempData.getMsgType() != ChatData.MsgType.Enter_Room
								&& tempData.getMsgType() != ChatData.MsgType.RANK
								&& tempData.getMsgType() != ChatData.MsgType.LeaveRoom) {
							if (tempData.getMsgType() == ChatData.MsgType.SEND_NEWVER_GIFT
									&& ((ChatDataV1) tempData)
											.getNewVerGiftType().equals("")) {
								LogManagers.d("getNewVerGiftType 空");
							} else {
								liveRoomActivity.updateChatData(tempData);
							}
						}
					} else if (mContext instanceof RecordActivity) {
						RecordActivity recordActivity = (RecordActivity) mContext;

						switch (tempData.getMsgType()) {
						case Send_Gift: // 送星星給主播
							// Uses the same -1 sentinel. A parsed count of 2 passes 100 to
							// upDateStarCount and plays gift id 1 for the sender through
							// showStarAnimation.
							int userSendGiftCount = -1;
							try {
								userSendGiftCount = Integer.parseInt(tempData.getMsgGiftCount());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

							if (userSendGiftCount != -1) {
								recordActivity.upDateStarCount(50 * userSendGiftCount);
								showStarAnimation(tempData.getMsgFrom());
							}
							break;
						case SEND_NEWVER_GIFT:
							if (!((ChatDataV1) tempData).getNewVerGiftType()
									.equals("")) {
								updateIdow((ChatDataV1) tempData);
								showSendGiftAnimation(
										((ChatDataV1) tempData)
												.getNewVerGiftType(),
										((ChatDataV1) tempData).getMsgFrom());
							}
							break;
						case RANK:
							// The rank comes from the content field of a "$]" Rank message. Only
							// "0" passes true; null, "1" or any other value passes false.
							String RankType = ((ChatDataV1) tempData).getRankAnchor();
							LogManagers.d(String.format("XMPP RankType: %s", RankType));                    
							if(RankType!= null && RankType.equals("0")){
								recordActivity.updateRankAnchorData(true);
							}else{
								recordActivity.updateRankAnchorData(false);
							}
							break;
						case LeaveRoom:
							break;
						default:
							break;
						}
						// Unlike in the live room, entry messages do reach this chat list; only
						// empty-type gifts, rank messages and leave messages are kept out.
						if (tempData.getMsgType() == ChatData.MsgType.SEND_NEWVER_GIFT
								&& ((ChatDataV1) tempData).getNewVerGiftType()
										.equals("")) {
							LogManagers.d("getNewVerGiftType 空");
						} else if (tempData.getMsgType() == ChatData.MsgType.RANK
								|| tempData.getMsgType() == ChatData.MsgType.LeaveRoom) {

						} else {
							recordActivity.updateChatData(tempData);							
						}
					}
				}
			}
        });
	}

    /**
     * 資料整理
     * @param aMessageFrom
     * @param aMessageString
     * @return
     */
    private ChatData processChatData(String aMessageFrom, String aMessageString) {
        // Returns null for a missing body, or for a body that matches neither format, and
        // processMessage then drops it.
        if (aMessageString == null) {
            return null;
        }
        ChatData tempChatData = null;
        // Legacy bodies start with the message type, "%!%", the action code and "%". Type 1 is
        // accepted with actions 100, 101, 103 or 104, and type 3 with action 101.
        if (aMessageString.startsWith("1%!%" + CHAT_ACTION_PUBLIC_CHAT + "%")
                || aMessageString.startsWith("1%!%" + CHAT_ACTION_ENTER_ROOM + "%")
                || aMessageString.startsWith("1%!%" + CHAT_ACTION_ENTER_ROOM + "%")
                || aMessageString.startsWith("1%!%" + CHAT_ACTION_SENT_GIFT_TO_ANCHOR + "%")
                || aMessageString.startsWith("1%!%104%")
                || aMessageString.startsWith("3%!%" + CHAT_ACTION_ENTER_ROOM + "%")
                )
        {
            // Example: the body "1%!%100%!%Bob%!%%!%42^0^^hello" gives the header parts
            // ["1","100","Bob"] and the payload parts ["42","0","","hello"]. That becomes a
            // Public_To_All message "hello" from Bob with id 42.
            String[] msg_all = aMessageString.split("%!%%!%");

            if (msg_all.length >= 2 && msg_all[0] != null && msg_all[1] != null) {
                String[] msg_0 = msg_all[0].split("%!%");
                String[] msg_1 = msg_all[1].split("\\^");

                // Entry messages first get their sender and car fields from
                // getEnterRoomFromXMPPMessage, and getMessageFromXMPP then fills in type and text
                // on that same object. Every other action starts from a fresh ChatData.
                if (msg_all[0].startsWith("1%!%" + CHAT_ACTION_ENTER_ROOM + "%")) {
                    tempChatData = getEnterRoomFromXMPPMessage(msg_0, msg_1);
                }
                tempChatData = getMessageFromXMPP(tempChatData, msg_0, msg_1);
            }
        } else if(aMessageString.startsWith("$]")){        	     			
        	LogManagers.d("before getNewVersionMessageData");
        	// The sender's address is passed along because new-format messages take the user's id,
        	// name, VIP flag and picture from it rather than from the body.
        	tempChatData =  getNewVersionMessageData(aMessageFrom, aMessageString);
        	LogManagers.d("after getNewVersionMessageData");
        }
        return tempChatData;
    }

    /**
     * Forwards new-format gift data to whichever of the two screens owns the listener; any other
     * context type is ignored.
     */
    private void updateIdow(ChatDataV1 chatDataV1) {
        if (mContext == null || chatDataV1 == null) {
            return;
        }
        if (mContext instanceof LiveRoomActivity) {
            ((LiveRoomActivity) mContext).updateIdow(chatDataV1);
        } else if (mContext instanceof RecordActivity) {
            ((RecordActivity) mContext).updateIdow(chatDataV1);
        }
    }
    /**
     * Legacy star gifts on the record screen reuse the new-format gift animation, with gift id 1.
     */
    private void showStarAnimation(String userAlias) {
        if (mContext == null || userAlias == null) {
            return;
        }
        if (mContext instanceof RecordActivity) {
            showSendGiftAnimation("1", userAlias);
        }
    }

    private void showSendGiftAnimation(String giftId, String userAlias) {
        if (mContext == null || giftId == null || userAlias == null) {
            return;
        }
        // A gift id that is not a number stays 0 and plays nothing, and so does "0". A gift id of
        // "7" plays gift 7 for the given alias.
        int targetGiftId = 0;
        try {
            targetGiftId = Integer.parseInt(giftId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (targetGiftId != 0) {
            if (mContext instanceof LiveRoomActivity) {
                ((LiveRoomActivity) mContext).startNewVerSendGiftAnimation(targetGiftId, userAlias);
            } else if (mContext instanceof RecordActivity) {
                ((RecordActivity) mContext).startNewVerSendGiftAnimation(targetGiftId, userAlias);
            }
        }
    }

    /**
     * 進入房間資訊解譯
     * @param msg_0 : 訊息類型及動作
     * @param msg_1 : 訊息(對應 msg_0)
     * @return ChatData 物件
     */
    private ChatData getEnterRoomFromXMPPMessage(String[] msg_0, String[] msg_1) {
        // Each field comes from a fixed caret-separated position of msg_1 and is "" when that
        // position is missing. setMsgFromId is called for positions 0, 7 and 12, so the value that
        // remains is position 12, or "" if msg_1 has fewer than 13 parts.
        ChatData tempData = new ChatData();

        if (msg_0 != null && msg_1 != null) {
            tempData.setMsgFromId(getString(msg_1, 0).toString());
            tempData.setCarId(getString(msg_1, 1).toString());
            tempData.setCarLogo(getString(msg_1, 2).toString());
            tempData.setCarPicUrl(getString(msg_1, 3).toString());
            tempData.setCarName(getString(msg_1, 4).toString());
            tempData.setMsgFrom(getString(msg_1, 5).toString());
            tempData.setMsgFromId(getString(msg_1, 7).toString());
            tempData.setRichLevel(getString(msg_1, 8).toString());
            tempData.setMsgFromId(getString(msg_1, 12).toString());            
        }

        return tempData;
    }

    /**
     * 聊天相關資訊解譯
     * @param aChatData
     * @param msg_0 : 訊息類型及動作
     * @param msg_1 : 訊息(對應 msg_0)
     * @return ChatData 物件
     */
    private ChatData getMessageFromXMPP(ChatData aChatData, String[] msg_0, String[] msg_1) {
        // Type and action are the first two "%!%" parts of the header, for example "1" and "100".
        int msg_type = Integer.valueOf(msg_0[0]);
        int msg_action = Integer.valueOf(msg_0[1]);

        // An entry object passed in keeps its car and sender fields; otherwise a blank object is
        // filled.
        ChatData tempData = aChatData;
        if (tempData == null) {
            tempData = new ChatData();
        }

        // 1:聊天訊息,2:私訊,3:狀態
        switch (msg_type) {
            // 聊天訊息
            case MESSAGE_TYPE_PUBLIC:
                switch (msg_action) {
                    case CHAT_ACTION_PUBLIC_CHAT: // Chat

                        // 對所有人發言/對誰誰發言/房管/主播互動
                        if (getString(msg_1,1).toString().equalsIgnoreCase("0")) {
                            tempData.setMsgType(ChatData.MsgType.Public_To_All);

                            if(msg_1.length >= 5){
                                tempData.setVip(getString(msg_1,4).toString().equalsIgnoreCase("0") ? false : true);
                            }
                        } else {
                            tempData.setMsgType(ChatData.MsgType.Public_To_Someone);
                            tempData.setMsgToId(getString(msg_1,1).toString());
                            tempData.setMsgTo(getString(msg_1,2).toString());
                        }

                        tempData.setMsgFrom(getString(msg_0,2).toString());
                        tempData.setMsgFromId(getString(msg_1,0).toString());

					    tempData.setMsg(getString(msg_1,3).toString());
                        break;
                    case CHAT_ACTION_ENTER_ROOM: // Enter Room



                        // A visitor with both a car id and a car name is shown as a VIP entry, and
                        // a missing value in either gives a plain entry. The car picture is then
                        // replaced by a fixed image constant.
                        if(tempData.getCarId().equals("") || tempData.getCarName().equals("")){
                            tempData.setMsgType(ChatData.MsgType.Enter_Room);
                        }else{
                            tempData.setMsgType(ChatData.MsgType.Enter_RoomVip);
                        }

                        tempData.setMsg("進房間");

                        tempData.setCarPicUrl(ChinaVerConstant.ImageLoader_VipCar);

                        break;

                    case CHAT_ACTION_SENT_GIFT_TO_ANCHOR: // 送給主播禮物

                        // The third payload part holds the gift count that processMessage later
                        // parses to scale stars, and the seventh part is the VIP flag.
                        tempData.setMsgType(ChatData.MsgType.Send_Gift);
                        tempData.setMsg("送星星");
                        tempData.setMsgGiftCount(getString(msg_1, 2).toString());
                        tempData.setMsgGiftImg(getString(msg_1, 3).toString());

                        tempData.setMsgFrom(getString(msg_0,2).toString());
                        tempData.setMsgFromId(getString(msg_1, 0).toString());

                        tempData.setVip(getString(msg_1,6).toString().equalsIgnoreCase("0") ? false : true);

                        break;
                    default:
                        break;
                }
                break;

            // 狀態
            case 3:
                // Status messages reuse action 101 to mean that a user left the room.
                switch (msg_action) {
                    case CHAT_ACTION_ENTER_ROOM: // Leave Room

                        tempData.setMsgType(ChatData.MsgType.LeaveRoom);
                        tempData.setMsgFrom(getString(msg_0,2).toString());
                        tempData.setMsgFromId(getString(msg_1, 0).toString());

                        tempData.setMsg("leave room");

                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return tempData;
    }

    /**
     * Returns "" instead of throwing for a null array or an index outside it, so the parsers can
     * read optional positions; callers then call toString on the result.
     */
    private Object getString(Object[] aStringArray,int aIndex){
        if(aStringArray == null){
            return "";
        }
        if(aIndex < aStringArray.length && aIndex >=0){
            return aStringArray[aIndex];
        }
        return "";
    }

    
    /**
     * Any fields the callback sets go into chatDataV1, which is the object returned. onFail only
     * logs, and command or action types not handled below set nothing.
     */
    private  ChatData getNewVersionMessageData(final String aMessageFrom, final String aMessageString){
    	final ChatDataV1 chatDataV1 = new ChatDataV1(); 	
    	
    	if(mXMPPMessageParser == null){
    		mXMPPMessageParser = new XMPPMessageParser();
    	}
    	
    	mXMPPMessageParser.parse(aMessageString, new XMPPMessageParser.XMPPParseCallback() {
			
			@Override
			public void onSucess(XMPPCommandParser.CMD_TYPE aCmdType, XMPPActionParser.ACTION_CATEGORY aActionType,
					Hashtable<String, Object> aMessageData) {
				HashtableTool.getValue(aMessageData, "KEY_HASHTABLE_VERSIONCODE", 1);
				GiftDataPreference mGiftDataPreference;
				SignBoardData giftData;
				String chatFrom[];
				String mxmppGiftData;
				switch (aCmdType) {
				case XMPPCommandAction:					
					switch (aActionType) {
					case Heart:
						
						// The sender's id, name, VIP flag and picture come from the message's from
						// address. A null result marks the message as broken, so processMessage
						// drops it.
						chatFrom = XMPPMessageParser.getMessageFromUserInfo(aMessageFrom);
						
						if(chatFrom ==  null){
							chatDataV1.setMsgType(ChatData.MsgType.BROKEN_MESSAGE);
						}else{
							chatDataV1.setMsgType(ChatData.MsgType.HEART);
							chatDataV1.setMsg("我点亮了猫爪");
							
							chatDataV1.setMsgFromId(chatFrom[0]);
							chatDataV1.setMsgFrom(chatFrom[1]);
							// Here only the flag "1" counts as VIP, unlike the legacy format,
							// where any value other than "0" does.
							chatDataV1.setVip(chatFrom[2] != null && chatFrom[2].equals("1") ? true : false);
							chatDataV1.setFromUserPic(chatFrom[3]);
							chatDataV1.setMsgGiftImg(HashtableTool.getValue(aMessageData, 
									"KEY_HASHTABLE_CONTENT", "0").toString());
						}
						
						break;
						
					case Attention:
						chatFrom = XMPPMessageParser.getMessageFromUserInfo(aMessageFrom);
						
						if(chatFrom ==  null){
							chatDataV1.setMsgType(ChatData.MsgType.BROKEN_MESSAGE);
						}else{						
							chatDataV1.setMsgType(ChatData.MsgType.ATTENTION);
							chatDataV1.setMsg("關注");
							
							chatDataV1.setMsgFromId(chatFrom[0]);
							chatDataV1.setMsgFrom(chatFrom[1]);
							chatDataV1.setVip(chatFrom[2] != null && chatFrom[2].equals("1") ? true : false);
							chatDataV1.setFromUserPic(chatFrom[3]);
						}
						
						break;
						
					case ShareVideo:
						chatFrom = XMPPMessageParser.getMessageFromUserInfo(aMessageFrom);
						
						if(chatFrom ==  null){
							chatDataV1.setMsgType(ChatData.MsgType.BROKEN_MESSAGE);
						}else{						
							chatDataV1.setMsgType(ChatData.MsgType.SHARE_VIDEO);
							chatDataV1.setMsg("分享了主播的视频");
							
							chatDataV1.setMsgFromId(chatFrom[0]);
							chatDataV1.setMsgFrom(chatFrom[1]);
							chatDataV1.setVip(chatFrom[2] != null && chatFrom[2].equals("1") ? true : false);
							chatDataV1.setFromUserPic(chatFrom[3]);
						}
						
						break;
						
					case Rank:
						String mxmppRankData = HashtableTool.getValue(aMessageData, 
								"KEY_HASHTABLE_CONTENT", "0").toString();
						LogManagers.d(String.format("XMPP RankType:  Rank: %s", mxmppRankData));
						
						chatFrom = XMPPMessageParser.getMessageFromUserInfo(aMessageFrom);
						
						if(chatFrom ==  null){
							chatDataV1.setMsgType(ChatData.MsgType.BROKEN_MESSAGE);
						}else{						
							chatDataV1.setMsgType(ChatData.MsgType.RANK);
							chatDataV1.setMsg("評價主播");
							
							chatDataV1.setMsgFromId(chatFrom[0]);
							chatDataV1.setMsgFrom(chatFrom[1]);
							chatDataV1.setVip(chatFrom[2] != null && chatFrom[2].equals("1") ? true : false);
							chatDataV1.setFromUserPic(chatFrom[3]);
							// The same content value that was logged above becomes the rank read
							// by the record screen.
							chatDataV1.setRankAnchor(HashtableTool.getValue(aMessageData, 
									"KEY_HASHTABLE_CONTENT", "0").toString());
						}
						
						break;
					case SendGift:
						
						chatFrom = XMPPMessageParser.getMessageFromUserInfo(aMessageFrom);
						if(chatFrom ==  null){
							chatDataV1.setMsgType(ChatData.MsgType.BROKEN_MESSAGE);
						}else{		
							chatDataV1.setMsgType(ChatData.MsgType.SEND_NEWVER_GIFT);
							chatDataV1.setMsg("新版送禮");
							
							chatDataV1.setMsgFromId(chatFrom[0]);
							chatDataV1.setMsgFrom(chatFrom[1]);
							chatDataV1.setVip(chatFrom[2] != null && chatFrom[2].equals("1") ? true : false);
							chatDataV1.setFromUserPic(chatFrom[3]);							
							// A gift type is taken only when a cached gift list exists. Otherwise
							// the empty type keeps the message out of both the animations and the
							// chat lists.
							mGiftDataPreference = new GiftDataPreference(mContext);
							
							giftData = mGiftDataPreference.getGiftData();
							if (giftData != null && giftData.data != null && giftData.data.giftItems != null) {
								mxmppGiftData = HashtableTool.getValue(aMessageData, 
										"KEY_HASHTABLE_NEWVER_GIFT_TYPE", "0").toString();
								
								chatDataV1.setNewVerGiftType(mxmppGiftData);
							} else {
								chatDataV1.setNewVerGiftType("");
							}
							
							// The gift quantity is read from the content field.
							chatDataV1.setNewVerGiftNumber(HashtableTool.getValue(aMessageData, 
									"KEY_HASHTABLE_CONTENT", 1));
							
						}
						
						
						
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				
				
				
			}
			
			@Override
			public void onFail(Exception failException) {
				LogUtil.i("XMPPMessageParser", String.format("XMPPMessageParser onFail : %s", failException));
			}
		});
    	return (ChatData) chatDataV1;
    }

}
