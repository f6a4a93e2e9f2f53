/*
 * Room record that extends LiveData with follow state, server, two video URLs, Facebook ids, a
 * password and payment details. The constructor passes the shared fields to LiveData and stores
 * the rest here. Afterwards the follow state, server, video URLs and Facebook ids can change
 * through setters, while the password and payment fields have getters only, so they stay fixed
 * once the object is built.
 */
package com.jaltator.mimibox.Data;

/**
 * @class RoomData
 * room data
 */
public class RoomData extends LiveData {

   private String roomVideoUrl;
   private boolean isAttentionFlag;
   private String mimiServer;
   private String roomHlsVideoUrl;
   private String fbId;
   private String fbFansId;
   private String password;
   private String paymentId;
   private String payment;
   private String isPaid;
   private String payValidThru;

   public RoomData(String userId,
                   String roomId,
                   String anchorAlias,
                   String roomString,
                   int _anchorId,
                   int attendance,
                   String _groupChatId,
                   String _info,
                   boolean _isFollowRoomFlag,
                   String _anchorPic,
                   int _socketId,
                   String _server,
                   String _privateVideoUrl,
                   String _hslVideoUrl,
                   String _roomFbId,
                   String _fbFansId,
                   String _vipFlag,
                   String _roomPassword,
                   String _payFlag,
                   String _paymentId,
                   String _payment,
                   String _paid,
                   String _payValidThru,
                   String _isVjFlag,
                   String _cdnVideoUrlString,
                   String _typeId) {
      // The argument order differs from this constructor's own: anchorAlias is followed by
      // _anchorId and then roomString. Keep this swap in mind when editing either signature.
      super(userId, roomId, anchorAlias, _anchorId,
            roomString,
            attendance,
            _groupChatId,
            _anchorPic,
            _socketId,
            _vipFlag,
            _payFlag,
            _isVjFlag,
            _cdnVideoUrlString,
            _typeId);
      this.isAttentionFlag = _isFollowRoomFlag;
      this.mimiServer = _server;
      // The private video URL goes into the inherited videoUrl field, which setVideoUrl and
      // getVideoUrl also use, while the HLS URL is kept in its own field.
      this.videoUrl = _privateVideoUrl;
      this.roomHlsVideoUrl = _hslVideoUrl;
      this.fbId = _roomFbId;
      this.fbFansId = _fbFansId;
      this.password = _roomPassword;
	  /* paying parameters */
      this.paymentId = _paymentId;
      this.payment = _payment;
      this.isPaid = _paid;
      this.payValidThru = _payValidThru;
      // typeId is an inherited field that is assigned here after the same value was also passed to
      // super.
      this.typeId = _typeId;
   }

   /**
    * @method setIsAttentionFlag
    * @param _isAttentionFlag
    * attention cancel on
    */
   public void setIsAttentionFlag(boolean _isAttentionFlag) {
      this.isAttentionFlag = _isAttentionFlag;
   }

   public boolean getIsAttentionFlag() {
      return this.isAttentionFlag;
   }

   /**
    * @method setMimiServer
    * @param _server
    * set server
    */
   public void setMimiServer(String _server) {
      this.mimiServer = _server;
   }

   public String getMimiServer() {
      return this.mimiServer;
   }

   @Override
   public void setVideoUrl(String _videoUrl) {
      this.videoUrl = _videoUrl;
   }

   @Override
   public String getVideoUrl() {
      return this.videoUrl;
   }

   public void setHlsVideoUrl(String _hlsVideoUrl) {
      this.roomHlsVideoUrl = _hlsVideoUrl;
   }

   public String getHlsVideoUrl() {
      return this.roomHlsVideoUrl;
   }

   public void setFbId(String _fbId) {
      this.fbId = _fbId;
   }

   public String getFbId() {
      return this.fbId;
   }

   public void setFbFansId(String _fbFansId) {
      this.fbFansId = _fbFansId;
   }

   public String getFbFansId() {
      return this.fbFansId;
   }

   public String getPassword() {
      return this.password;
   }

   public String getPaymentId() {
      return this.paymentId;
   }

   public String getPayment() {
      return this.payment;
   }

   public String getIsPaid() {
      return this.isPaid;
   }

   public String getPayValidThru() {
      return this.payValidThru;
   }

}
