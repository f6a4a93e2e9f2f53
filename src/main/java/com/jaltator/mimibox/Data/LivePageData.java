package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class LivePageData {

	public ArrayList<LivePaymentData> roomPaymentList;
	public int starLevel;
	public String roomNiceEval = "0";
	public String roomNotNiceEval = "0";

	/**
	 * @return the starLevel
	 */
	public int getStarLevel() {
		return starLevel;
	}

	/**
	 * @param starLevel
	 *            the starLevel to set
	 */
	public void setStarLevel(int starLevel) {
		this.starLevel = starLevel;
	}

	public String liveUrl;
	public ArrayList<CategoryItemData> item;

	public String liveToken;

	/**
	 * @return the paymentList
	 */
	public ArrayList<LivePaymentData> getPaymentList() {
		return roomPaymentList;
	}

	/**
	 * @param paymentList
	 *            the paymentList to set
	 */
	public void setPaymentList(ArrayList<LivePaymentData> paymentList) {
		this.roomPaymentList = paymentList;
	}

	/**
	 * @return the liveUrl
	 */
	public String getLiveUrl() {
		return liveUrl;
	}

	/**
	 * @param liveUrl
	 *            the liveUrl to set
	 */
	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	/**
	 * @return the item
	 */
	public ArrayList<CategoryItemData> getItem() {
		return item;
	}

	/**
	 * @param item
	 *            the item to set
	 */
	public void setItem(ArrayList<CategoryItemData> item) {
		this.item = item;
	}

	public String getRoomNotNiceEval() {
		return roomNotNiceEval;
	}

	public void setRoomNotNiceEval(String roomNotNiceEval) {
		this.roomNotNiceEval = roomNotNiceEval;
	}

	public String getRoomNiceEval() {
		return roomNiceEval;
	}

	public void setRoomNiceEval(String roomNiceEval) {
		this.roomNiceEval = roomNiceEval;
	}
}
