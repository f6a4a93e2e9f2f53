/*
 * Holds one subtype entry: its int id, the int id of its parent type, a name, an active flag, and
 * created and updated times kept as strings. Each field has a plain getter and setter, and string
 * fields default to empty.
 */
package com.jaltator.mimibox.Data;

public class VjSubTypeListData {
	public String createdTime = "";
	public String isActiveFlag = "";
	public String updatedTime = "";
	/**
	 * This vjTypeId is an int like VjTypeListData.vjTypeId, so the two can be compared directly;
	 * nothing here checks that they agree.
	 */
	public int vjSubtypeId = 0;
	public String vjSubtypeName = "";
	public int vjTypeId = 0;

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getIsActiveFlag() {
		return isActiveFlag;
	}

	public void setIsActiveFlag(String isActiveFlag) {
		this.isActiveFlag = isActiveFlag;
	}

	public String getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(String updatedTime) {
		this.updatedTime = updatedTime;
	}

	public int getVjSubtypeId() {
		return vjSubtypeId;
	}

	public void setVjSubtypeId(int vjSubtypeId) {
		this.vjSubtypeId = vjSubtypeId;
	}

	public String getVjSubtypeName() {
		return vjSubtypeName;
	}

	public void setVjSubtypeName(String vjSubtypeName) {
		this.vjSubtypeName = vjSubtypeName;
	}

	public int getVjTypeId() {
		return vjTypeId;
	}

	public void setVjTypeId(int vjTypeId) {
		this.vjTypeId = vjTypeId;
	}
}
