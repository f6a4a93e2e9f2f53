/*
 * Mutable holder for one car entry: two int image values, a brand text and a price text, all set
 * by the constructor and each with its own getter and setter.
 */
package com.jaltator.mimibox.Data;

/**
 * @class CarData
 * car parameters
 */

public class CarData {

   private int carPic;
   private int carBrandImg;
   private String carBrand;
   private String carPrice;

   /**
    * Arguments map in order to picture, brand image, brand text and price. The price is kept as
    * text, so no numeric check or formatting happens here.
    */
   public CarData(int carPicImg, int brandImg, String brandText, String priceText) {
      this.carPic = carPicImg;
      this.carBrandImg = brandImg;
      this.carBrand = brandText;
      this.carPrice = priceText;
   }

   public void setCarPic(int _carPic) {
      this.carPic = _carPic;
   }

   public int getCarPic() {
      return this.carPic;
   }

   public void setCarBrandImg(int _carBrandImg) {
      this.carBrandImg = _carBrandImg;
   }

   public int getCarBrandImg() {
      return this.carBrandImg;
   }

   public void setCarBrandText(String _carBrand) {
      this.carBrand = _carBrand;
   }

   public String getCarBrandText() {
      return this.carBrand;
   }

   public void setCarPrice(String _carPrice) {
      this.carPrice = _carPrice;
   }

   public String getCarPrice() {
      return this.carPrice;
   }


}
