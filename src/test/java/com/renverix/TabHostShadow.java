package com.renverix;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The host's part that Robolectric's TabHost does otherwise: each added tab's indicator stands in
 * the TabWidget, as on a device, not beside it in the TabHost (IndexActivity looks up the 市县 tab's view there).
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
	@Implementation
	@Override
	protected void addTab(TabHost.TabSpec tabSpec) {
		super.addTab(tabSpec);
		View indicator = shadowOf(tabSpec).getIndicatorAsView();
		((ViewGroup) indicator.getParent()).removeView(indicator);
		getTabWidget().addView(indicator);
	}
}
