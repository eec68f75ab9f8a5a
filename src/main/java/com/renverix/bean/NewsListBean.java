/*
 * Holds one news list entry as a serializable bean: an int id, text fields for title, picture,
 * brief, comments, columns, start time, sticky status, news type and collected state, plus a list
 * of picture strings. Callers fill it either through a full constructor or by setting fields one
 * by one after the empty constructor; the getters then hand the values back unchanged.
 */
package com.renverix.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsListBean implements Serializable {
	/**
	 * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String picture;//图片
	private String brief;//简述

	private String comments;
	private String columns;
	private String beginTime;
	private String stickyStatus;
	private String newsType;
	/**
	 * Declared as ArrayList rather than List, so the constructors and setter only accept that
	 * concrete type.
	 */
	private ArrayList<String> picNewlist;
	public String getStickyStatus() {
		return stickyStatus;
	}

	public void setStickyStatus(String stickyStatus) {
		this.stickyStatus = stickyStatus;
	}

	/**
	 * Leaves id at 0 and every reference field, including picNewlist, null until a setter runs.
	 */
	public NewsListBean() {}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	/**
	 * Fills every field except newsCollects, which stays null.
	 */
	public NewsListBean(int id, String title, String picture, String brief,
			String comments, String columns, String beginTime,
			String stickyStatus, String newsType,
			ArrayList<String> picNewlist) {
		super();
		this.id = id;
		this.title = title;
		this.picture = picture;
		this.brief = brief;
		this.comments = comments;
		this.columns = columns;
		this.beginTime = beginTime;
		this.stickyStatus = stickyStatus;
		this.newsType = newsType;
		this.picNewlist = picNewlist;
	}

	private String newsCollects;//是否收藏
	/**
	 * Same as the ten-argument constructor, with newsCollects set as well.
	 */
	public NewsListBean(int id, String title, String picture, String brief,
			String comments, String columns, String beginTime,
			String stickyStatus, String newsType,
			ArrayList<String> picNewlist, String newsCollects) {
		super();
		this.id = id;
		this.title = title;
		this.picture = picture;
		this.brief = brief;
		this.comments = comments;
		this.columns = columns;
		this.beginTime = beginTime;
		this.stickyStatus = stickyStatus;
		this.newsType = newsType;
		this.picNewlist = picNewlist;
		this.newsCollects = newsCollects;
	}

	public String getNewsCollects() {
		return newsCollects;
	}

	public void setNewsCollects(String newsCollects) {
		this.newsCollects = newsCollects;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it are seen by this bean too.
	 */
	public ArrayList<String> getPicNewlist() {
		return picNewlist;
	}

	public void setPicNewlist(ArrayList<String> picNewlist) {
		this.picNewlist = picNewlist;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getColumns() {
		return columns;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	
	@Override
	public String toString() {
		// Builds a bracketed name=value summary with picNewlist in ArrayList's own format;
		// newsCollects does not appear in it.
		return "NewsListBean [id=" + id + ", title=" + title + ", picture="
				+ picture + ", brief=" + brief + ", comments=" + comments
				+ ", columns=" + columns + ", beginTime=" + beginTime
				+ ", stickyStatus=" + stickyStatus + ", newsType=" + newsType
				+ ", picNewlist=" + picNewlist + "]";
	}
	
	
}
