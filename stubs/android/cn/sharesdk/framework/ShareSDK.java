// Stand-in for cn.sharesdk.framework.ShareSDK, the ShareSDK social sharing kit (not served here):
// sharing goes through Android's own chooser (see OnekeyShare), so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
