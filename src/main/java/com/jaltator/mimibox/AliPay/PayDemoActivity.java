package com.jaltator.mimibox.AliPay;

/**
 * The points purchase the older points screen (CashActivity) opens with the chosen item (extras
 * paymentTypeId, Credit, cost, txName, userId). AliPay's SDK is not part of the app, so it is the
 * app's recharge screen, which pays through WeChat Pay.
 */
public class PayDemoActivity extends PayActivity {
}
