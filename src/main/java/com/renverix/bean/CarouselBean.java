/*
 * Serializable holder for one carousel slide, with every field a string and no setters. Nothing
 * here checks that the field matching the type is filled; callers branch on getType.
 */
package com.renverix.bean;

import java.io.Serializable;

/**
 * 轮播图：type "1" 新闻（newsId），"2" 广告（advertId、link），其他为栏目（columnId）
 */
public class CarouselBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String picture;
	private String name;
	private String type;
	private String columnId;
	private String showNo;
	private String newsId;
	private String advertId;
	private String link;

	public CarouselBean(String id, String picture, String name, String type, String columnId, String showNo,
			String newsId, String advertId) {
		this.id = id;
		this.picture = picture;
		this.name = name;
		this.type = type;
		this.columnId = columnId;
		this.showNo = showNo;
		this.newsId = newsId;
		this.advertId = advertId;
	}

	/**
	 * Same as the eight-argument form plus the link. Slides built with the shorter constructor
	 * keep link null, so getLink returns null for them.
	 */
	public CarouselBean(String id, String picture, String name, String type, String columnId, String showNo,
			String newsId, String advertId, String link) {
		this(id, picture, name, type, columnId, showNo, newsId, advertId);
		this.link = link;
	}

	public String getPicture() {
		return picture;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getColumnId() {
		return columnId;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getLink() {
		return link;
	}
}
