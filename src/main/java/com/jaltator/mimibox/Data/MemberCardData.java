/*
 * Holds a membership card's title, subtitle and two boolean image flags, all of which setters can
 * replace after construction.
 */
package com.jaltator.mimibox.Data;

/**
 * @class MemberCardData
 * set user's member parameters
 */
public class MemberCardData {

   private String titleText;
   private String subText;
   private boolean normalImg;
   private boolean vipImg;

   /**
    * The normal and VIP flags are independent, and nothing here stops both from being true or both
    * false.
    */
   public MemberCardData(String MainTitle, String SubTitle,
                         boolean NormalImg, boolean VipImg) {
      this.titleText = MainTitle;
      this.subText = SubTitle;
      this.normalImg = NormalImg;
      this.vipImg = VipImg;
   }

   public void setTitle(String TitleText) {
      this.titleText = TitleText;
   }

   public String getTitle() {
      return this.titleText;
   }

   public void setSubTitle(String SubTitleText) {
      this.subText = SubTitleText;
   }

   public String getSubTitle() {
      return this.subText;
   }

   public void setNormalImg(boolean NormalImg) {
      this.normalImg = NormalImg;
   }

   public boolean getNormalImg() {
      return this.normalImg;
   }

   public void setVipImg(boolean VipImg) {
      this.vipImg = VipImg;
   }

   public boolean getVipImg() {
      return this.vipImg;
   }


}
