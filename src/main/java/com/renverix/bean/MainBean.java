/*
 * Carries one news item's sixteen values, which the constructor sets all at once and the getters
 * and setters read or replace. The class defines no equals or hashCode, so instances compare by
 * identity.
 */
package com.renverix.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A news item record. Fields are package-private, so code in com.renverix.bean can change them without
 * going through the setters.
 */
public class MainBean implements Serializable {

	/**
	 * A fixed UID keeps serialized forms readable after fields change: Java serialization gives
	 * new fields default values and skips removed ones.
	 */
	private static final long serialVersionUID = 1L;

	String picture;
	String id;
	String title;
	String brief;
	String beginTime;
	String columns;// 栏目id
	String comments;// 评论数
	String gl_id1;
	String gl_id2;
	String gl_title1;
	String gl_title2;
	String stickyStatus;
	String columnNames;
	String newsType;
	/**
	 * Held by reference: the constructor and setPicNewlist store the caller's list itself, so
	 * later changes to that list show through getPicNewlist. ArrayList and String are both
	 * Serializable, so the field does not block serializing the bean.
	 */
	ArrayList<String> picNewlist;
	String showBy;// 入口 
	
	public ArrayList<String> getPicNewlist() {
		return picNewlist;
	}

	public void setPicNewlist(ArrayList<String> picNewlist) {
		this.picNewlist = picNewlist;
	}

	/**
	 * Parameters run gl_id1, gl_title1, gl_id2, gl_title2, which differs from the field order
	 * above. All but picNewlist are Strings, so a swapped argument compiles without error and
	 * lands in the wrong field.
	 */
	public MainBean(String picture, String id, String title, String brief,
			String beginTime, String columns, String comments, String gl_id1,
			String gl_title1, String gl_id2, String gl_title2,
			String stickyStatus, String columnNames,String newsType,ArrayList<String> picNewlist,String showBy) {
		super();
		this.picture = picture;
		this.id = id;
		this.title = title;
		this.brief = brief;
		this.beginTime = beginTime;
		this.columns = columns;
		this.comments = comments;
		this.gl_id1 = gl_id1;
		this.gl_id2 = gl_id2;
		this.gl_title1 = gl_title1;
		this.gl_title2 = gl_title2;
		this.stickyStatus = stickyStatus;
		this.columnNames = columnNames;
		this.newsType = newsType;
		this.picNewlist = picNewlist;
		this.showBy = showBy;
	}

	public String getShowBy() {
		return showBy;
	}

	public void setShowBy(String showBy) {
		this.showBy = showBy;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(String columnNames) {
		this.columnNames = columnNames;
	}

	public String getStickyStatus() {
		return stickyStatus;
	}

	public void setStickyStatus(String stickyStatus) {
		this.stickyStatus = stickyStatus;
	}

	public String getGl_id1() {
		return gl_id1;
	}

	public void setGl_id1(String gl_id1) {
		this.gl_id1 = gl_id1;
	}

	public String getGl_id2() {
		return gl_id2;
	}

	public void setGl_id2(String gl_id2) {
		this.gl_id2 = gl_id2;
	}

	public String getGl_title1() {
		return gl_title1;
	}

	public void setGl_title1(String gl_title1) {
		this.gl_title1 = gl_title1;
	}

	public String getGl_title2() {
		return gl_title2;
	}

	public void setGl_title2(String gl_title2) {
		this.gl_title2 = gl_title2;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getColumns() {
		return columns;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	@Override
	public String toString() {
		// Omits newsType, picNewlist and showBy, so two items that differ only in those fields
		// print the same.
		return "MainBean [picture=" + picture + ", id=" + id + ", title="
				+ title + ", brief=" + brief + ", beginTime=" + beginTime
				+ ", columns=" + columns + ", comments=" + comments
				+ ", gl_id1=" + gl_id1 + ", gl_id2=" + gl_id2 + ", gl_title1="
				+ gl_title1 + ", gl_title2=" + gl_title2 + ", stickyStatus="
				+ stickyStatus + ", columnNames=" + columnNames + "]";
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

}
