package com.renverix.frame;

import android.support.v4.app.Fragment;

/**
 * 栏目页面基类
 */
public class BaseFragment extends Fragment {
}
