/*
 * Holds one type entry with its id, name, active flag, string timestamps and a list of
 * VjSubTypeListData children. Each accessor reads or writes its field directly.
 */
package com.jaltator.mimibox.Data;

import java.util.ArrayList;

public class VjTypeListData {
	public String createdTime = "";
	public String isActiveFlag = "";
	public String updatedTime = "";
	/**
	 * The list has no initial value and stays null until set, so callers must check for null
	 * before iterating; the setter stores the given list itself, not a copy.
	 */
	public ArrayList<VjSubTypeListData> vjSubTypeList;
	public int vjTypeId = 0;
	public String vjTypeName = "";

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

	public ArrayList<VjSubTypeListData> getVjSubTypeList() {
		return vjSubTypeList;
	}

	public void setVjSubTypeList(ArrayList<VjSubTypeListData> vjSubTypeList) {
		this.vjSubTypeList = vjSubTypeList;
	}

	public int getVjTypeId() {
		return vjTypeId;
	}

	public void setVjTypeId(int vjTypeId) {
		this.vjTypeId = vjTypeId;
	}

	public String getVjTypeName() {
		return vjTypeName;
	}

	public void setVjTypeName(String vjTypeName) {
		this.vjTypeName = vjTypeName;
	}
}
