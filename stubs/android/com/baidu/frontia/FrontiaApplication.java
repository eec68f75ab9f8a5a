// Stand-in for com.baidu.frontia.FrontiaApplication, the Baidu Frontia SDK's application base
// class (not served here): a plain Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
