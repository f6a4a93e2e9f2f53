/*
 * Immutable pair of a payment type id and a payment name, set once by the constructor and then
 * only read through getters.
 */
package com.jaltator.mimibox.Data;

/**
 * @class TelCompanyData
 * data parse for telecom carrier ids
 */
public class TelCompanyData {

   private String paymentTypeId;
   private String paymentName;

   public TelCompanyData(String _paymentTypeId, String _paymentName) {
      this.paymentTypeId = _paymentTypeId;
      this.paymentName = _paymentName;
   }

   public String getPaymentTypeId() {
      return this.paymentTypeId;
   }

   public String getPaymentName() {
      return this.paymentName;
   }

}
