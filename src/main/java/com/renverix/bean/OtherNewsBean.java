/*
 * Serializable holder for a related-news entry whose id, title and brief are public fields that
 * callers read directly.
 */
package com.renverix.bean;

import java.io.Serializable;

/**
 * 相关新闻
 */
public class OtherNewsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String gl_id;
	public String gl_title;
	public String gl_brief;

	public OtherNewsBean(String gl_id, String gl_title, String gl_brief) {
		this.gl_id = gl_id;
		this.gl_title = gl_title;
		this.gl_brief = gl_brief;
	}
}
