/*
 * Holds one column's record as sixteen fields with getters and setters, and defines value equality
 * over all of them. equals and hashCode read the same sixteen fields, including the check flag, so
 * two beans are equal only when every field matches, and equal beans always share a hash. Every
 * field has a setter, so changing one while the bean sits in a HashSet or serves as a HashMap key
 * leaves it filed under its old hash, and lookups stop finding it.
 */
package com.renverix.bean;

import java.io.Serializable;

public class AttentionBean implements Serializable{

	/**
	 * A fixed UID keeps serialized instances readable after fields are added or removed: Java
	 * serialization fills new fields with defaults and skips removed ones.
	 */
	private static final long serialVersionUID = 1L;
	
	private String colId;
	private String column;
	private String colTypeId;
	private String newsColCateId;
	private String serviceColCateId;
	private String code;
	private String name;
	private String picture;
	private String status;
	private String colOnlineTime;
	private String colOfflineTime;
	private String showNo;
	private String editTime;
	private String areaNo;
	private String layoutNo;
	/**
	 * Counts in equals and hashCode like every other field, so toggling it through setCheck
	 * changes both results.
	 */
	private boolean check;
	/**
	 * The fifteen String parameters are positional and share one type, so two swapped arguments
	 * compile and silently land in the wrong fields. The order here matches the field declarations
	 * above.
	 */
	public AttentionBean(String colId, String column, String colTypeId,
			String newsColCateId, String serviceColCateId, String code,
			String name, String picture, String status,
			String colOnlineTime, String colOfflineTime, String showNo,
			String editTime, String areaNo, String layoutNo,boolean check) {
		super();
		this.colId = colId;
		this.column = column;
		this.colTypeId = colTypeId;
		this.newsColCateId = newsColCateId;
		this.serviceColCateId = serviceColCateId;
		this.code = code;
		this.name = name;
		this.picture = picture;
		this.status = status;
		this.colOnlineTime = colOnlineTime;
		this.colOfflineTime = colOfflineTime;
		this.showNo = showNo;
		this.editTime = editTime;
		this.areaNo = areaNo;
		this.layoutNo = layoutNo;
		this.check = check;
	}
	
	public String getColId() {
		return colId;
	}
	public void setColId(String colId) {
		this.colId = colId;
	}
	public String getColumn() {
		return column;
	}
	public void setColumn(String column) {
		this.column = column;
	}
	public String getColTypeId() {
		return colTypeId;
	}
	public void setColTypeId(String colTypeId) {
		this.colTypeId = colTypeId;
	}
	public String getNewsColCateId() {
		return newsColCateId;
	}
	public void setNewsColCateId(String newsColCateId) {
		this.newsColCateId = newsColCateId;
	}
	public String getServiceColCateId() {
		return serviceColCateId;
	}
	public void setServiceColCateId(String serviceColCateId) {
		this.serviceColCateId = serviceColCateId;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getColOnlineTime() {
		return colOnlineTime;
	}
	public void setColOnlineTime(String colOnlineTime) {
		this.colOnlineTime = colOnlineTime;
	}
	public String getColOfflineTime() {
		return colOfflineTime;
	}
	public void setColOfflineTime(String colOfflineTime) {
		this.colOfflineTime = colOfflineTime;
	}
	public String getShowNo() {
		return showNo;
	}
	public void setShowNo(String showNo) {
		this.showNo = showNo;
	}
	public String getEditTime() {
		return editTime;
	}
	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}
	public String getAreaNo() {
		return areaNo;
	}
	public void setAreaNo(String areaNo) {
		this.areaNo = areaNo;
	}
	public String getLayoutNo() {
		return layoutNo;
	}
	public void setLayoutNo(String layoutNo) {
		this.layoutNo = layoutNo;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	@Override
	public String toString() {
		// Lists every field, check included, in declaration order.
		return "AttentionBean [colId=" + colId + ", column=" + column
				+ ", colTypeId=" + colTypeId + ", newsColCateId="
				+ newsColCateId + ", serviceColCateId=" + serviceColCateId
				+ ", code=" + code + ", name=" + name + ", picture=" + picture
				+ ", status=" + status + ", colOnlineTime=" + colOnlineTime
				+ ", colOfflineTime=" + colOfflineTime + ", showNo=" + showNo
				+ ", editTime=" + editTime + ", areaNo=" + areaNo
				+ ", layoutNo=" + layoutNo + ", check=" + check + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts at 1 and folds in each field as result = 31 * result + fieldHash, in alphabetical
		// field order, with a null field adding 0. Example: areaNo null gives 31*1 + 0 = 31, then
		// check true gives 31*31 + 1231 = 2192.
		int result = 1;
		result = prime * result + ((areaNo == null) ? 0 : areaNo.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		result = prime * result + (check ? 1231 : 1237);
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		result = prime * result + ((colId == null) ? 0 : colId.hashCode());
		result = prime * result
				+ ((colOfflineTime == null) ? 0 : colOfflineTime.hashCode());
		result = prime * result
				+ ((colOnlineTime == null) ? 0 : colOnlineTime.hashCode());
		result = prime * result
				+ ((colTypeId == null) ? 0 : colTypeId.hashCode());
		result = prime * result + ((column == null) ? 0 : column.hashCode());
		result = prime * result
				+ ((editTime == null) ? 0 : editTime.hashCode());
		result = prime * result
				+ ((layoutNo == null) ? 0 : layoutNo.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((newsColCateId == null) ? 0 : newsColCateId.hashCode());
		result = prime * result + ((picture == null) ? 0 : picture.hashCode());
		result = prime
				* result
				+ ((serviceColCateId == null) ? 0 : serviceColCateId.hashCode());
		result = prime * result + ((showNo == null) ? 0 : showNo.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// The same instance returns true before any field is read.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals an AttentionBean, and
		// equality stays symmetric.
		if (getClass() != obj.getClass())
			return false;
		AttentionBean other = (AttentionBean) obj;
		// Each field follows the same pattern: two nulls count as equal, a null against a value
		// does not, and otherwise String.equals decides. The first mismatch returns false.
		if (areaNo == null) {
			if (other.areaNo != null)
				return false;
		} else if (!areaNo.equals(other.areaNo))
			return false;
		if (check != other.check)
			return false;
		if (code == null) {
			if (other.code != null)
				return false;
		} else if (!code.equals(other.code))
			return false;
		if (colId == null) {
			if (other.colId != null)
				return false;
		} else if (!colId.equals(other.colId))
			return false;
		if (colOfflineTime == null) {
			if (other.colOfflineTime != null)
				return false;
		} else if (!colOfflineTime.equals(other.colOfflineTime))
			return false;
		if (colOnlineTime == null) {
			if (other.colOnlineTime != null)
				return false;
		} else if (!colOnlineTime.equals(other.colOnlineTime))
			return false;
		if (colTypeId == null) {
			if (other.colTypeId != null)
				return false;
		} else if (!colTypeId.equals(other.colTypeId))
			return false;
		if (column == null) {
			if (other.column != null)
				return false;
		} else if (!column.equals(other.column))
			return false;
		if (editTime == null) {
			if (other.editTime != null)
				return false;
		} else if (!editTime.equals(other.editTime))
			return false;
		if (layoutNo == null) {
			if (other.layoutNo != null)
				return false;
		} else if (!layoutNo.equals(other.layoutNo))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (newsColCateId == null) {
			if (other.newsColCateId != null)
				return false;
		} else if (!newsColCateId.equals(other.newsColCateId))
			return false;
		if (picture == null) {
			if (other.picture != null)
				return false;
		} else if (!picture.equals(other.picture))
			return false;
		if (serviceColCateId == null) {
			if (other.serviceColCateId != null)
				return false;
		} else if (!serviceColCateId.equals(other.serviceColCateId))
			return false;
		if (showNo == null) {
			if (other.showNo != null)
				return false;
		} else if (!showNo.equals(other.showNo))
			return false;
		if (status == null) {
			if (other.status != null)
				return false;
		} else if (!status.equals(other.status))
			return false;
		// Reached only when all sixteen fields matched.
		return true;
	}
	
	
}
