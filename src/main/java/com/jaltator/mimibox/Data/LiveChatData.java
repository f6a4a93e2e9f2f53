/*
 * Mutable chat message record: sender and recipient, text, message type, room type, time, gift
 * count and image, sender profile details and car details. The no-argument constructor sets
 * nothing, so each field is filled one at a time through its setter and read back through its
 * getter.
 */
package com.jaltator.mimibox.Data;

/**
 * @class LiveChatData
 * handle the message data, send back to chat list
 */
public class LiveChatData {

   /**
    * Kinds of chat event: entering a room (plain or VIP), public messages to everyone or to one
    * user, private chat, SendGift, SendRed and leaving the room.
    */
   public enum MsgType {
      EnterRoom,
      EnterRoomVip,
      PublicToAll,
      PublicToSomeone,
      PrivateChat,
      SendGift,
      SendRed,
      LeaveRoom
   }

   public enum RoomType {
      Private,
      Public
   }

   /**
    * Every String field starts as an empty string, so its getter returns "" rather than null until
    * a setter runs, unless a caller passes null to that setter.
    */
   private String msg_From = "";
   private String msg_To = "";
   private String msg = "";
   /**
    * This field has no default, so getMsgType returns null until setMsgType is called, and a
    * switch on an unset value throws NullPointerException.
    */
   private MsgType msgType;
   private String msgTime = "";
   private String msgGiftCount = "";
   private String msgGiftImg = "";
   /**
    * Also null until setRoomType is called. Only Private and Public are defined.
    */
   private RoomType roomType;
   private String carPicUrl = "";
   private String fromUserTrId = "";
   private String carId = "";
   private String carLogo = "";
   private String carName = "";
   private String fromUserId = "";
   private String richLevel = "";
   private String fromUserPic = "";
   private String fromUserXmppId = "";
   private String fromUserAlias = "";

   /**
    * Creates a record with empty-string text fields and null enum fields, and all of them are
    * filled in afterwards through the setters.
    */
   public LiveChatData() {

   }

   /**
    * @param _roomType
    * room setting types means if a room is public
    */
   public void setRoomType(RoomType _roomType) {
      this.roomType = _roomType;
   }

   public RoomType getRoomType() {
      return this.roomType;
   }

   public String getCarPicUrl() {
      return carPicUrl;
   }

   public void setCarPicUrl(String carPicUrl) {
      this.carPicUrl = carPicUrl;
   }

   public String getFromUserAlias() {
      return fromUserAlias;
   }

   public void setFromUserAlias(String fromUserAlias) {
      this.fromUserAlias = fromUserAlias;
   }

   public String getFromUserTrId() {
      return fromUserTrId;
   }

   public void setFromUserTrId(String fromUserTrId) {
      this.fromUserTrId = fromUserTrId;
   }

   public String getCarId() {
      return carId;
   }

   public void setCarId(String carId) {
      this.carId = carId;
   }

   public String getCarLogo() {
      return carLogo;
   }

   public void setCarLogo(String carLogo) {
      this.carLogo = carLogo;
   }

   public String getCarName() {
      return carName;
   }

   public void setCarName(String carName) {
      this.carName = carName;
   }

   public String getFromUserId() {
      return fromUserId;
   }

   public void setFromUserId(String fromUserId) {
      this.fromUserId = fromUserId;
   }

   public String getRichLevel() {
      return richLevel;
   }

   public void setRichLevel(String richLevel) {
      this.richLevel = richLevel;
   }

   public String getFromUserPic() {
      return fromUserPic;
   }

   public void setFromUserPic(String fromUserPic) {
      this.fromUserPic = fromUserPic;
   }

   public String getFromUserXmppId() {
      return fromUserXmppId;
   }

   public void setFromUserXmppId(String fromUserXmppId) {
      this.fromUserXmppId = fromUserXmppId;
   }

   public void setMsgFrom(String _from) {
      this.msg_From = _from;
   }

   public String getMsgFrom() {
      return this.msg_From;
   }

   public void setMsgTo(String _to) {
      this.msg_To = _to;
   }

   public String getMsgTo() {
      return this.msg_To;
   }

   public void setMsg(String _msgString) {
      this.msg = _msgString;
   }

   public String getMsg() {
      return this.msg;
   }

   public void setMsgType(MsgType _msgType) {
      this.msgType = _msgType;
   }

   public MsgType getMsgType() {
      return this.msgType;
   }

   public void setMsgTime(String _msgTime) {
      this.msgTime = _msgTime;
   }

   public String getMsgTime() {
      return this.msgTime;
   }

   /**
    * The gift count is stored as text, not as a number, so no range or format check happens here.
    */
   public void setMsgGiftCount(String _GiftCount) {
      this.msgGiftCount = _GiftCount;
   }

   public String getMsgGiftCount() {
      return this.msgGiftCount;
   }

   public void setMsgGiftImg(String _Img) {
      this.msgGiftImg = _Img;
   }

   public String getMsgGiftImg() {
      return msgGiftImg;
   }
}
