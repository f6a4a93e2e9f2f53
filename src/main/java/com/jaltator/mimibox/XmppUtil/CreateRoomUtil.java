/*
 * Helpers for XMPP multi-user chat rooms: one builds the configuration form submitted when a room
 * is created, and the others turn room occupants into RoomUserData. Occupant nicknames carry user
 * details as colon-separated fields: id, URL-encoded name, VIP flag and URL-encoded picture.
 * getRoomUsers and parseRoomUserData decode these fields the same way. getRoomForm reads the
 * current user from the shared XmppConnectionManager connection.
 */
package com.jaltator.mimibox.XmppUtil;

import com.jaltator.mimibox.Data.RoomUserData;
import com.jaltator.mimibox.Service.XmppConnectionManager;
import com.jaltator.mimibox.Util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.jxmpp.util.XmppStringUtils;

public class CreateRoomUtil {

    /**
     * 建立房間所需之屬性值
     * @param aForm : 公用form
     * @return 建立房間用的表單
     */
    public static Form getRoomForm(Form aForm){
        // Returns null without touching aForm when there is no connection.
        Form submitForm = null;
        if (XmppConnectionManager.mConnection == null) {
            return submitForm;
        }

        // Otherwise, create a new form to submit
        submitForm = aForm.createAnswerForm();

        if (XmppConnectionManager.mConnection == null) {
            return submitForm;
        }
        // Every visible field with a variable name first takes the server's default value, so only
        // the answers set below differ from the server's defaults.
        for(FormField field : aForm.getFields()) {
            if(!FormField.Type.hidden.equals(field.getType())
                    && field.getVariable() != null) {
                // Sets the default value as the answer
                submitForm.setDefaultAnswer(field.getVariable());
            }
        }

        // The logged-in user becomes the only owner listed in the form.
        List<String> owners = new ArrayList<String>();
        owners.add(XmppConnectionManager.mConnection.getUser());
        submitForm.setAnswer("muc#roomconfig_roomowners", owners);

        submitForm.setAnswer("muc#roomconfig_persistentroom", true);
        submitForm.setAnswer("muc#roomconfig_membersonly", false);
        submitForm.setAnswer("muc#roomconfig_allowinvites", true);
        submitForm.setAnswer("muc#roomconfig_passwordprotectedroom", true);
        submitForm.setAnswer("muc#roomconfig_roomsecret", "");
        submitForm.setAnswer("muc#roomconfig_enablelogging", true);
        submitForm.setAnswer("x-muc#roomconfig_reservednick", true);
        submitForm.setAnswer("x-muc#roomconfig_canchangenick", false);
        submitForm.setAnswer("x-muc#roomconfig_registration", false);

        List<String> maxusers = new ArrayList<String>();
        maxusers.add("0");
        submitForm.setAnswer("muc#roomconfig_maxusers", maxusers);

        return submitForm;
    }

    /**
     * 取得房間所有使用者
     * @param aMultiUserChat : 多人聊天物件
     * @param aUserId : 使用者 Id
     * @param aUserName : 使用者 Name
     * @param aIsVip : 使用者是否為 Vip
     * @param aUserPic : 使用者 Pic
     * @return ArrayList<RoomUserData> : 房間所有使用者
     */
    public static ArrayList<RoomUserData> getRoomUsers(MultiUserChat aMultiUserChat,String aUserId,
                                                       String aUserName,String aIsVip,String aUserPic){
        if(aMultiUserChat == null){
            return new ArrayList<RoomUserData>();
        }

        ArrayList<RoomUserData> tempRoomUsers = new ArrayList<RoomUserData>();
        // Occupants are full room addresses, and the user details are in the resource (nickname)
        // part.
        List<String> langs = aMultiUserChat.getOccupants();
        LogUtil.i("Xmpp", "total users :" + langs.size());

        boolean insertMyself = false;

        for (String string : langs) {
            LogUtil.i("Xmpp", XmppStringUtils.parseResource(string));

            String temp = XmppStringUtils.parseResource(string);
            RoomUserData tempData = new RoomUserData();
            // Example: the nickname "42:Bob%20Li:1:pic" splits into id "42", decoded name "Bob
            // Li", VIP true and picture "pic". Missing trailing parts leave those fields unset.
            String[] allData = temp.split(":");

            if(allData.length >=1){
                tempData.userId = allData[0];
            }
            if(allData.length >=2){
                try {
                    tempData.userName = URLDecoder.decode(allData[1], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    tempData.userName = "";
                }
            }
            if(allData.length >= 3){
                if(allData[2].equalsIgnoreCase("0")){
                    tempData.isVip = false;
                }else{
                    tempData.isVip = true;
                }
            }
            if(allData.length >= 4){
                try {
                    tempData.userPic = URLDecoder.decode(allData[3], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    tempData.userPic = "";
                }
            }

            // Other users are inserted at the front, so they end up in reverse order of
            // getOccupants, while the current user is appended at the end. Occupants A, B and then
            // self give [B, A, self].
            if(tempData.userId.equalsIgnoreCase(aUserId)){
                tempRoomUsers.add(tempData);
                insertMyself = true;
            }else{
                tempRoomUsers.add(0,tempData);
            }
        }
        // If the current user is not among the occupants, an entry is built from the arguments and
        // appended last; VIP is set only for the flag "1".
        if(!insertMyself){
            RoomUserData myData = new RoomUserData();
            myData.userId = aUserId;
            myData.userName = aUserName;
            myData.isVip = aIsVip.equalsIgnoreCase("1") ? true:false;
            myData.userPic = aUserPic;
            tempRoomUsers.add(tempRoomUsers.size(),myData);
        }

        return tempRoomUsers;
    }

    /**
     * 讀取 MultiUserChat Occupants 格式
     * @param aOccupant :  MultiUserChat Occupants 格式資訊
     * @return RoomUserData : 房間使用者資訊
     */
    public static RoomUserData parseRoomUserData(String aOccupant){
        // Decodes a single occupant address the same way as getRoomUsers. For example,
        // "room/7:Amy:0" gives id "7", name "Amy", VIP false and no picture.
        String temp = XmppStringUtils.parseResource(aOccupant);
        RoomUserData tempData = new RoomUserData();
        String[] allData = temp.split(":");

        if(allData.length >=1){
            tempData.userId = allData[0];
        }
        if(allData.length >=2){
            try {
                tempData.userName = URLDecoder.decode(allData[1], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                tempData.userName = "";
            }
        }
        if(allData.length >= 3){
            if(allData[2].equalsIgnoreCase("0")){
                tempData.isVip = false;
            }else{
                tempData.isVip = true;
            }
        }
        if(allData.length >= 4){
            try {
                tempData.userPic = URLDecoder.decode(allData[3], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                tempData.userPic = "";
            }
        }

        return tempData;
    }

}
