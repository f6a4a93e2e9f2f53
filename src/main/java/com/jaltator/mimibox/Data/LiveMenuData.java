package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class LiveMenuData {

	public ArrayList<AnchorTypeListData> vjTypeList;
	public ArrayList<LiveListData> liveList;

	public ArrayList<AdData> adList;
	public ArrayList<PromoteData> promote;

	/**
	 * @return the vjTypeList
	 */
	public ArrayList<AnchorTypeListData> getVjTypeList() {
		return vjTypeList;
	}

	/**
	 * @param vjTypeList
	 *            the vjTypeList to set
	 */
	public void setVjTypeList(ArrayList<AnchorTypeListData> vjTypeList) {
		this.vjTypeList = vjTypeList;
	}

	/**
	 * @return the liveList
	 */
	public ArrayList<LiveListData> getLiveList() {
		return liveList;
	}

	/**
	 * @param liveList
	 *            the liveList to set
	 */
	public void setLiveList(ArrayList<LiveListData> liveList) {
		this.liveList = liveList;
	}

	/**
	 * @return the adList
	 */
	public ArrayList<AdData> getAdList() {
		return adList;
	}

	/**
	 * @param adList
	 *            the adList to set
	 */
	public void setAdList(ArrayList<AdData> adList) {
		this.adList = adList;
	}

	/**
	 * @return the promote
	 */
	public ArrayList<PromoteData> getPromote() {
		return promote;
	}

	/**
	 * @param promote
	 *            the promote to set
	 */
	public void setPromote(ArrayList<PromoteData> promote) {
		this.promote = promote;
	}

}
