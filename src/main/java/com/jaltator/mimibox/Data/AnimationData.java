/*
 * Holds one gift animation's settings: a layout type chosen from four enum values, the gift image
 * string and the gift count kept as text.
 */
package com.jaltator.mimibox.Data;

/**
 * @class AnimationData
 * animation layout parameters
 */
public class AnimationData {

   public enum LayoutType {
      Type_1,
      Type_2,
      Type_3,
      Type_4
   }

   public String imgString; //gift image
   public String sendGiftCount; //number of gifts in this animation
   public LayoutType typeLayout;

   /**
    * Arguments come in a different order from the fields: layout type, then image string, then
    * count. The fields are public, so callers can change them without using the getters.
    */
   public AnimationData(LayoutType _type, String giftString, String giftCount) {
      this.typeLayout = _type;
      this.imgString = giftString;
      this.sendGiftCount = giftCount;
   }

   public LayoutType getLayoutType() {
      return this.typeLayout;
   }

   public String getImageString() {
      return this.imgString;
   }

   public String getSendGiftCount() {
      return this.sendGiftCount;
   }


}
