/*
 * Serializable holder that sets picture, id, continueSecond, link and name, all strings, once in
 * the constructor; it has no getters.
 */
package com.renverix.bean;

import java.io.Serializable;

/**
 * 广告
 */
public class AdvertBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String picture;
	private String id;
	private String continueSecond;
	private String link;
	private String name;

	public AdvertBean(String picture, String id, String continueSecond, String link, String name) {
		this.picture = picture;
		this.id = id;
		this.continueSecond = continueSecond;
		this.link = link;
		this.name = name;
	}
}
