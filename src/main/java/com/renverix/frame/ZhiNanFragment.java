package com.renverix.frame;

/**
 * 指南栏目（layoutNo "7"）的新闻列表
 */
public class ZhiNanFragment extends MainFragment_New {

	/** Used when the system re-creates the page; the column comes back from the arguments. */
	public ZhiNanFragment() {
	}

	public ZhiNanFragment(String colId) {
		super("", colId, "7");
	}
}
