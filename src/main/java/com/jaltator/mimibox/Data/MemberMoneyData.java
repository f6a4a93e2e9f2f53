/*
 * Pairs a month text with a money text, both stored exactly as given and replaceable by setters,
 * with no parsing or validation.
 */
package com.jaltator.mimibox.Data;

/**
 * @class MemberMoneyData
 * month and money texts
 */
public class MemberMoneyData {

   private String monthText;
   private String moneyText;

   public MemberMoneyData(String Month, String Money) {
      this.monthText = Month;
      this.moneyText = Money;
   }

   public void setMonthText(String Month) {
      this.monthText = Month;
   }

   public String getMonthText(){
      return this.monthText;
   }

   public void setMoneyText(String Money) {
      this.moneyText = Money;
   }

   public String getMoneyText() {
      return this.moneyText;
   }


}
