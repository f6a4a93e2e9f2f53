/*
 * Holds one payment option as five text fields: type id, payment, discription, star level and
 * active flag.
 */
package com.jaltator.mimibox.Data;

public class LivePaymentData {

	public String roomPaymentTypeId;
	public String payment;
	public String discription;
	public String starLevel;
	public String isActiveFlag;

}
