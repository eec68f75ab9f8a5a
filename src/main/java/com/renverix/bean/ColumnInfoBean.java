/*
 * Holds one column entry. ZhuantiActivity.getNewsList builds it from nine JSON values passed to
 * the constructor in order. ZhuantiActivity's grid reads name and picture from it, and its click
 * handler reads isRoot, colId, name and bannerPicture. It implements Serializable, and lists of it
 * are passed to SaveCache.
 */
package com.renverix.bean;

import java.io.Serializable;

public class ColumnInfoBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String picture;
	private String areaNo;// ": 41,
	private String name;// ": "娱乐",
	private boolean isRoot;// ": 1/0,
	private String showNo;// ";1
	private String colId;// ": 1,
	private String enCode;// ": "yule",
	private String layoutNo;// ":1

	private String bannerPicture;

	
	public String getBannerPicture() {
		return bannerPicture;
	}

	public void setBannerPicture(String bannerPicture) {
		this.bannerPicture = bannerPicture;
	}

	/**
	 * Argument order must match the call in getNewsList: picture, areaNo, name, isRoot, showNo,
	 * colId, enCode, layoutNo, bannerPicture.
	 */
	public ColumnInfoBean(String picture, String areaNo, String name,
			boolean isRoot, String showNo, String colId, String enCode,
			String layoutNo,String bannerPicture) {
		this.picture = picture;
		this.areaNo = areaNo;
		this.name = name;
		this.isRoot = isRoot;
		this.showNo = showNo;
		this.colId = colId;
		this.enCode = enCode;
		this.layoutNo = layoutNo;
		this.bannerPicture = bannerPicture;
	}

	public String getLayoutNo() {
		return layoutNo;
	}

	public void setLayoutNo(String layoutNo) {
		this.layoutNo = layoutNo;
	}

	/**
	 * Writes the same field as setIsRoot; getIsRoot reads it.
	 */
	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	public String getEnCode() {
		return enCode;
	}

	public void setEnCode(String enCode) {
		this.enCode = enCode;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getAreaNo() {
		return areaNo;
	}

	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getIsRoot() {
		return isRoot;
	}

	public void setIsRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	public String getShowNo() {
		return showNo;
	}

	public void setShowNo(String showNo) {
		this.showNo = showNo;
	}

	public String getColId() {
		return colId;
	}

	public void setColId(String colId) {
		this.colId = colId;
	}

	/**
	 * Covers all nine fields. The class defines no equals or hashCode, so two beans with the same
	 * values are equal only if they are the same instance.
	 */
	@Override
	public String toString() {
		return "ColumnInfoBean [picture=" + picture + ", areaNo=" + areaNo
				+ ", name=" + name + ", isRoot=" + isRoot + ", showNo="
				+ showNo + ", colId=" + colId + ", enCode=" + enCode
				+ ", layoutNo=" + layoutNo + ", bannerPicture=" + bannerPicture
				+ "]";
	}
}
