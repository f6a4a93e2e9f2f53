/*
 * Mutable record of a gift linked to a user id and a host id, with the gift's id, image, count and
 * price, each with its own getter and setter.
 */
package com.jaltator.mimibox.Data;

/**
 * @class HostGiftData
 * info: gift data of a host
 */

public class HostGiftData {

   private String userId;
   private String hostId;
   private String giftId;
   private String giftImg;
   private int giftCount;
   private int giftPrice;

   /**
    * Leaves every String field null and both ints at 0 until setters run.
    */
   public HostGiftData() {

   }

   /**
    * Sets the two ids, the gift id and the price only. giftImg stays null and giftCount stays 0,
    * so set them separately if they are needed.
    */
   public HostGiftData(String _userId, String _hostId, String _giftId, int _giftPrice) {
      this.userId = _userId;
      this.hostId = _hostId;
      this.giftId = _giftId;
      this.giftPrice = _giftPrice;
   }

   public String getUserId() {
      return this.userId;
   }

   public void setUserId(String _userId) {
      this.userId = _userId;
   }

   public String getHostId() {
      return this.hostId;
   }

   public void setHostId(String _hostId) {
      this.hostId = _hostId;
   }

   public String getGiftId() {
      return this.giftId;
   }

   public void setGiftId(String _giftId) {
      this.giftId = _giftId;
   }

   public void setGiftCount(int _giftCount) {
      this.giftCount = _giftCount;
   }

   public int getGiftCount() {
      return this.giftCount;
   }

   public void setGiftPrice(int _giftPrice) {
      this.giftPrice = _giftPrice;
   }

   public int getGiftPrice() {
      return this.giftPrice;
   }

   public String getGiftImg() {
      return this.giftImg;
   }

   public void setGiftImg(String _giftImg) {
      this.giftImg = _giftImg;
   }


}
