/*
 * Holds one gift entry with id, file name, display name, price, stock count and category; it is
 * built from five values and changed through setters.
 */
package com.jaltator.mimibox.Data;

public class GiftData {
	public String giftId;//礼物id
	public String giftFileName;//file name
	public String giftName;
	/**
	 * Has no getter or setter, so it is read and written only as a public field.
	 */
	public String vipGiftPrice;
	public String stockCnt;
	public String giftCategoryId;

	/**
	 * Argument order differs from field order: file name first, then id, category, price and name.
	 * stockCnt is not taken here and stays null until setStockCnt is called.
	 */
	public GiftData(String vipGiftFileName, String vipDailyGiftId,
			String vipGiftCategoryId, String vipGiftPrice, String vipGiftName) {
		super();
		this.giftId = vipDailyGiftId;
		this.giftName = vipGiftName;
		this.vipGiftPrice = vipGiftPrice;
		this.giftFileName = vipGiftFileName;
		this.giftCategoryId = vipGiftCategoryId;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getStockCnt() {
		return stockCnt;
	}

	public void setStockCnt(String stockCnt) {
		this.stockCnt = stockCnt;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftFileName() {
		return giftFileName;
	}

	public void setGiftFileName(String giftFileName) {
		this.giftFileName = giftFileName;
	}

	public String getGiftCategoryId() {
		return giftCategoryId;
	}

	public void setGiftCategoryId(String giftCategoryId) {
		this.giftCategoryId = giftCategoryId;
	}


}
