/*
 * Shows the news home screen: a tab strip over a ViewPager with one page per news column, plus a
 * search bar, a settings button and dialogs for exit, app update and phone calls. onCreate runs
 * init, initUi, initData and initDialog in that order. init records screen size, writes the app
 * icon to a PNG file, opens a pending push notification, starts push and fires update and session
 * checks. The column list comes from a local cache or, if none is cached, from the server. The
 * list then drives FragmentViewAdapter, which picks a fragment type per column from its isRoot
 * flag and layoutNo.
 */
package com.renverix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.renverix.bean.ColumnInfoBean;
import com.renverix.frame.FirstFragment_NEW;
import com.renverix.frame.MainFragment_New;
import com.renverix.frame.NewsListFrament;
import com.renverix.frame.SanYaNewsFragment_NEW;
import com.renverix.frame.TrafceFragment;
import com.renverix.push.Utils;
import com.renverix.sansha.R;
import com.renverix.tooler.AppUpgradeService;
import com.renverix.tooler.Contents;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.EncoderHandler;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.SaveCache;
import com.renverix.view.MyDialogBuilder;
import com.renverix.view.TabPageIndicator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章列表，添加Fragment ,ViewPage,显示不同栏目内容
 */
public class NewsActivity extends FragmentActivity implements View.OnClickListener {

    public TabPageIndicator indicator;
    public ViewPager mPager;

    public BaseApplication baseApplication;
    public Dialog mUpdateDialog;
    private String mLatestVersionDownload = "";

    private TextView titles;
    private EditText ed_seach;
    private Button bntset;
    private View lin_seach;
    /**
     * True while the search bar replaces the title and settings button; onClick toggles it and
     * onResume resets it to false.
     */
    boolean isshow;

    /**
     * Column list the pager displays; index 0 is the home column. getCount, getItem and
     * getPageTitle all read it, so it must hold every tab before an adapter is set.
     */
    public ArrayList<ColumnInfoBean> Columnlist_Secound = new ArrayList<ColumnInfoBean>();
    /**
     * Staging list filled while parsing the server response; it is copied into Columnlist_Secound
     * only in setView, so the shown list changes in one step.
     */
    public ArrayList<ColumnInfoBean> Columnlist_Secound_cash = new ArrayList<ColumnInfoBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_newslistviewpager);
        baseApplication = (BaseApplication) getApplication();
        baseApplication.addActivityListItem(this);
        // initDialog runs last, so mUpdateDialog and mExitDialog exist only after this sequence
        // finishes; code that shows them relies on that order.
        init();
        initUi();
        initData();
        initDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        titles.setVisibility(View.VISIBLE);
        bntset.setVisibility(View.VISIBLE);
        lin_seach.setVisibility(View.GONE);
        isshow = false;
        ed_seach.setText("");
    }

    private void init() {
        Utils.logStringCache = Utils.getLogText(getApplicationContext());
        baseApplication = (BaseApplication) getApplication();
        baseApplication.addActivityListItem(this);
        WindowManager m = getWindowManager();
        Display mDd = m.getDefaultDisplay();
        // Stores the display size on the application object so other screens can size layouts from
        // it.
        baseApplication.modleWid = mDd.getWidth();
        baseApplication.modleHei = mDd.getHeight();

        baseApplication.reportInfo("", "027");

        // mSp and mEdit must be set here before toNotiy and the push check below, which both read
        // them.
        mSp = getSharedPreferences("wuzhishan", Context.MODE_PRIVATE);
        mEdit = mSp.edit();
        // 把应用图标写入 ico.png
        File myCaptureFile = new File(Contents.FILES + "ico.png");
        // Creates missing parent folders so the FileOutputStream below can open the file.
        if (!myCaptureFile.getParentFile().exists()) {
            myCaptureFile.getParentFile().mkdirs();

        }
        if (!myCaptureFile.exists()) {
            try {
                myCaptureFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(myCaptureFile));
            // Re-encodes the bundled icon as a lossless PNG (quality 100 is ignored for PNG) and
            // overwrites the file on every start. Failures are only logged.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        toNotiy();
        /** 启动推送 ***/
        if (mSp.getBoolean("pushEnabled", true)) {
            PushManager.startWork(getApplicationContext(), 0,
                    Utils.getMetaValue(this, "api_key"));
        }
        checkAppUpdate();
        checkUserOnline();
    }

    // 推送信息,选择性打开界面
    private void toNotiy() {
        // The isnoty flag is cleared and committed before opening the news screen, so a stored
        // notification opens at most once.
        boolean b = mSp.getBoolean("isnoty", false);
        if (b) {
            mEdit.putBoolean("isnoty", false);
            mEdit.commit();
            openNotifiedNews();
        }
    }

    private SharedPreferences mSp;
    private SharedPreferences.Editor mEdit;

    private void checkAppUpdate() {
        int versionCode;
        try {
            // If the package info cannot be read, the update check is skipped.
            versionCode = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        String url = "http://news-api.example:8081/hn/sys/checkUpdate";
        Map<String, String> map = new HashMap<String, String>();
        map.put("areaNo", "2");
        map.put("osType", "02");
        map.put("versionNo", String.valueOf(versionCode));
        // DemoAsync posts the map to the URL; setResult parses the reply and stores the download
        // address only when "result" is true, and setView then asks showNoticeDialog to show the
        // prompt.
        new DemoAsync(NewsActivity.this, url, map, new DemoAsync.Result() {

            @Override
            public boolean setResult(String result) {
                boolean updateValid = false;
                try {
                    JSONObject js = new JSONObject(result);
                    boolean isSuccess = js.getBoolean("result");
                    if (isSuccess) {
                        // The "data" field is kept as the download URL that the update dialog's
                        // confirm button passes to AppUpgradeService.
                        mLatestVersionDownload = js.getString("data");
                        updateValid = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return updateValid;
            }

            @Override
            public void setView() {
                showNoticeDialog();
            }

            @Override
            public void catchIOException() {
            }
        }).execute();
    }

    private void showNoticeDialog() {
        // Shows nothing when no download address was received, e.g. after a failed or negative
        // check.
        if (mLatestVersionDownload == null || mLatestVersionDownload.length() == 0) {
            return;
        }
        mUpdateDialog.show();
    }

    private void openNotifiedNews() {
        Intent intent;
        // Reads the object type and id saved with the notification; with nothing saved, the
        // defaults "1" and "1372" are used. Only type "1" opens a screen.
        String type = "" + mSp.getString("noty_objType", "1"); // News
        String newId = "" + mSp.getString("noty_objId", "1372");// newId

        if ("1".equals(type))// News
        {
            intent = new Intent(this, NewsMessagesActivity.class);
            intent.putExtra("mNewId", "" + newId);
            intent.putExtra("mTitle", "首页");
            startActivity(intent);
        }
    }

    private void checkUserOnline() {
        String url = "http://news-api.example:8081/hn/checkUserOnline";
        Map<String, String> map = new HashMap<String, String>();
        // Sends an empty parameter map; setResult is true only when the reply parses and its
        // "result" field is true.
        new DemoAsync(NewsActivity.this, url, map,
                new DemoAsync.Result() {
                    @Override
                    public boolean setResult(String result) {
                        if (result != null && !result.equals("error")) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                return jsonObject.getBoolean("result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }

                    @Override
                    public void catchIOException() {
                        ((BaseApplication) getApplication()).setUserName("USERNAME");
                        mEdit.putString("SESSIONID", "");
                        mEdit.commit();
                    }

                    @Override
                    public void setView() {
                    }
                }).execute();
    }

    public Dialog mExitDialog;//点击退出时显示的dialog

    private void initDialog() {
        View view = getLayoutInflater().inflate(R.layout.lay_dialogexit, null);
        // The cancel button only hides the dialog; the confirm button sends report code "028" and
        // then closes every tracked activity through exitActivity.
        view.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExitDialog.dismiss();
            }
        });
        view.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseApplication.reportInfo("", "028");
                mExitDialog.dismiss();
                ((BaseApplication) getApplication()).exitActivity();
            }
        });
        mExitDialog = new Dialog(this, R.style.Dialog);
        mExitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mExitDialog.setContentView(view);
        Window dialogWindow = mExitDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = getWindowManager();
        Display mDd = m.getDefaultDisplay();
        // Dialog width is 90% of the screen width, truncated: a 1080 px wide screen gives 972 px.
        lp.width = (int) (mDd.getWidth() * 0.9);
        dialogWindow.setAttributes(lp);


        View mView_Phone = getLayoutInflater().inflate(R.layout.lay_dialogphone, null);
        mPhoneName = (TextView) mView_Phone.findViewById(R.id.tv_name);
        // Both phone dialog buttons go to this activity's onClick, which handles the bnt_show and
        // bnt_dismiss ids.
        mView_Phone.findViewById(R.id.bnt_show).setOnClickListener(this);
        mView_Phone.findViewById(R.id.bnt_dismiss).setOnClickListener(this);
        mDialog_Phone = new MyDialogBuilder(this).setView(mView_Phone).create();

        View viewu = getLayoutInflater().inflate(R.layout.lay_dialogupdate, null);
        viewu.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateDialog.dismiss();
            }
        });
        viewu.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm hands the stored download address to AppUpgradeService; the dialog stays
                // open, since this handler does not dismiss it.
                Intent intent = new Intent(NewsActivity.this, AppUpgradeService.class);
                intent.putExtra("downloadUrl", mLatestVersionDownload);
                startService(intent);
            }
        });
        mUpdateDialog = new Dialog(this, R.style.Dialog);
        mUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mUpdateDialog.setContentView(viewu);
        Window dialogWindowu = mUpdateDialog.getWindow();
        WindowManager.LayoutParams lpu = dialogWindowu.getAttributes();
        // Reuses the WindowManager above, so both dialogs get the same 90% width.
        lpu.width = (int) (m.getDefaultDisplay().getWidth() * 0.9);
        dialogWindowu.setAttributes(lpu);
    }

    private void initUi() {

        mPager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // Turns off the indicator's isFen mode for this screen.
        indicator.isFen = false;
        titles = (TextView) findViewById(R.id.titles);
        ed_seach = (EditText) findViewById(R.id.ed_seach);
        findViewById(R.id.bntset1).setOnClickListener(this);
        bntset = (Button) findViewById(R.id.bntset);
        bntset.setOnClickListener(this);
        lin_seach = findViewById(R.id.lin_seach);

        findViewById(R.id.bntseach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seach();
            }
        });
        // Sets the keyboard action key to Send; the listener below treats Send and the Enter key
        // the same way.
        ed_seach.setImeOptions(EditorInfo.IME_ACTION_SEND);
        ed_seach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return seach();
                }
                return false;
            }

        });
    }

    /**
     * Opens the search results screen only when the network is up and the text is not empty, and
     * then returns false. Otherwise it returns true and nothing opens. Both the search button and
     * the keyboard action call it, and the editor listener returns this value.
     */
    private boolean seach() {
        if (HttpUtil.isNetworkAvailable(NewsActivity.this)) {
            String num = ed_seach.getText().toString();
            if (!TextUtils.isEmpty(num)) {
                Log.e("TTT", "onEditorAction");
                // The typed text is passed as the title, together with flags telling
                // ZhinanListActivity to run a news search.
                Intent intent = new Intent(NewsActivity.this, ZhinanListActivity.class);
                intent.putExtra("isSeach", true);
                intent.putExtra("mTitle", "" + num);
                intent.putExtra("isSeachNews", true);
                startActivity(intent);
                return false;
            }
        }
        return true;
    }

    private void initData() {

        // Loads the cached column list saved under "2_Columnlist"; a null result means no cache,
        // and the list is then fetched from the server.
        Columnlist_Secound = SaveCache.getListFile(this, Columnlist_Secound, "2_Columnlist");
        if (Columnlist_Secound != null) {
            // ViewPager raises offscreen limits below 1 to its default of 1, so neighbouring pages
            // are still built.
            mPager.setOffscreenPageLimit(0);
            FragmentViewAdapter myAdapter = new FragmentViewAdapter(
                    getSupportFragmentManager());
            mPager.setAdapter(myAdapter);
            indicator.setViewPager(mPager);
        } else {

            // Replaces the null from the cache with an empty list so the adapter's getCount and
            // the later addAll in setView have a list to work on.
            Columnlist_Secound = new ArrayList<ColumnInfoBean>();
            getSecondColumn();
        }
    }

    private void getSecondColumn() {
        String url = "http://news-api.example:8081/hn/app/getColumn";
        Map<String, String> map = new HashMap<String, String>();
        map.put("areaNo", "2");
        new DemoAsync(NewsActivity.this, url, map, new DemoAsync.Result() {

            @Override
            public boolean setResult(String result) {
                try {
                    JSONObject js = new JSONObject(result);
                    // This reply uses the key "success", while the other requests in this class
                    // read "result".
                    boolean success = js.getBoolean("success");
                    if (success) {
                        JSONArray arr = js.getJSONArray("data");
                        Columnlist_Secound_cash.clear();
                        // 把首页放在第一个
                        Columnlist_Secound_cash.add(new ColumnInfoBean("", "", "首页", false, "", "", "", "", ""));
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject json = arr.getJSONObject(i);
                            String picture = json.getString("picture");
                            String areaNo = json.getString("areaNo");
                            String name = json.getString("name");
                            boolean isRoot = json.getBoolean("isRoot");
                            String showNo = json.getString("showNo");
                            String colId = json.getString("colId");
                            String enCode = json.getString("enCode");
                            String layoutNo = json.getString("layoutNo");
                            ColumnInfoBean bean = new ColumnInfoBean(picture, areaNo, name, isRoot,
                                    showNo, colId, enCode, layoutNo, "");
                            Columnlist_Secound_cash.add(bean);
                        }
                        // The cache is written with the home entry included, so a later cached
                        // start shows the same tabs.
                        SaveCache.saveListFile(NewsActivity.this, Columnlist_Secound_cash, "2_Columnlist");
                        return true;
                    } else {
                        return false;
                    }
                } catch (JSONException e) {
                    return false;
                }

            }

            @Override
            public void catchIOException() {
            }

            @Override
            public void setView() {
                // Copies the staged list into the shown list and builds a new adapter, so the
                // pager and indicator pick up the new count and titles.
                Columnlist_Secound.clear();
                Columnlist_Secound.addAll(Columnlist_Secound_cash);
                mPager.setOffscreenPageLimit(0);
                FragmentViewAdapter myAdapter = new FragmentViewAdapter(getSupportFragmentManager());
                mPager.setAdapter(myAdapter);
                indicator.setViewPager(mPager);
            }
        }).execute();
    }

    /**
     * Builds one page per entry in Columnlist_Secound; it reads the outer list directly, so that
     * list must be filled before the adapter is set.
     */
    class FragmentViewAdapter extends FragmentPagerAdapter {

        private int mChildCount = 0;

        public FragmentViewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void notifyDataSetChanged() {
            // Records the page count when the data changes; getItemPosition counts it back down to
            // zero.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
            }
            // Returns POSITION_NONE for every page, so the pager rebuilds all pages after
            // notifyDataSetChanged; the counter above does not affect the result.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = new FirstFragment_NEW();
            } else {
                String titles = "";
                if (Columnlist_Secound != null)// 应该Columnlist_Secound已经设置对了，Columnlist_Secound_cash中临时存储数据
                {
                    titles = Columnlist_Secound.get(position).getName();
                }
                String colaId = "";
                if (Columnlist_Secound != null) {
                    colaId = Columnlist_Secound.get(position).getColId();
                }

                String layoutNo = Columnlist_Secound.get(position).getLayoutNo();
                if (!Columnlist_Secound.get(position).getIsRoot()) {
                    if ("9".equals(layoutNo)) {
                        fragment = new MainFragment_New(titles, colaId, "" + Columnlist_Secound.get(position).getLayoutNo());
                    } else {
                        fragment = new NewsListFrament("" + "2",
                                "" + colaId);
                    }
                } else {
                    if ("0".equals(layoutNo)) {
                        // Each new TrafceFragment gets a freshly signed URL with the current
                        // timestamp.
                        fragment = new TrafceFragment(getUrl());
                    } else if ("1".equals(layoutNo) || "2".equals(layoutNo)) {
                        fragment = new SanYaNewsFragment_NEW(titles, colaId, layoutNo);
                    } else {
                        fragment = new MainFragment_New(titles, colaId, "" + layoutNo);
                    }
                }
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTile = "";
            if (Columnlist_Secound != null) {
                // Tab titles are the column names; the home entry at index 0 shows "首页".
                pageTile = Columnlist_Secound.get(position).getName();
            }
            return pageTile;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (Columnlist_Secound != null) {
                count = Columnlist_Secound.size();
            }
            return count;
        }

    }

    /**
     * Builds a signed URL. The random part is one letter (index 0 to 51 of the 52-letter string)
     * followed by one digit 0 to 9, e.g. "k7". The four values are sorted ascending, joined in
     * reverse order and hashed with SHA1. Digits sort before letters, so the timestamp sorts first
     * and ends up last in the joined string. paramKey goes into the hash only, never into the
     * query.
     */
    private String getUrl() {
        String saberUrl = "http://xhpfm.open.zhongguowangshi.com/open/index";
        String paramKey = "YOUR_PARAM_KEY";
        String paramId = "YOUR_PARAM_ID";
        String timeStamp = "" + System.currentTimeMillis();
        // 生成大小写随机数
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        char c = str.charAt((int) (Math.random() * 52));
        String word = c + "";
        int i = (int) (Math.random() * 10);
        String randomNum = word + i;

        String wordUnEncrypt = "";
        String[] array = {paramKey, paramId, timeStamp, randomNum};
        Arrays.sort(array);// 升序排列
        for (int ii = array.length - 1; ii >= 0; ii--) {
            wordUnEncrypt += array[ii];
        }
        String myEncrypt = "";
        myEncrypt = EncoderHandler.encode("SHA1", wordUnEncrypt);
        saberUrl += "?paramId=" + paramId + "&timeStamp=" + timeStamp
                + "&randomNum=" + randomNum + "&myEncrypt=" + myEncrypt;
        return saberUrl;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both dialogs are dismissed before the exit dialog is shown, so Back never stacks the
            // update prompt over it. The activity does not finish here; leaving goes through the
            // exit dialog's confirm button.
            mExitDialog.dismiss();
            mUpdateDialog.dismiss();
            mExitDialog.show();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the application's activity list, pairing with
        // addActivityListItem in onCreate.
        baseApplication.removeActivityListItem(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bntset1:
                // Toggles between the title/settings view and the search bar.
                isshow = !isshow;
                if (isshow) {
                    titles.setVisibility(View.GONE);
                    bntset.setVisibility(View.GONE);
                    lin_seach.setVisibility(View.VISIBLE);
                } else {
                    titles.setVisibility(View.VISIBLE);
                    bntset.setVisibility(View.VISIBLE);
                    lin_seach.setVisibility(View.GONE);
                }
                break;

            case R.id.bntset:
                Intent intent = new Intent(this, MyActivity.class);
                startActivity(intent);
                break;
            case R.id.bnt_dismiss:
                mDialog_Phone.dismiss();
                break;
            case R.id.bnt_show:
                // ACTION_CALL dials mPhoneNum directly; it needs the CALL_PHONE permission.
                Intent intent1 = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + mPhoneNum));
                startActivity(intent1);
                break;
        }
    }

    /**
     * Phone dialog built in initDialog; mPhoneName and mPhoneNum are public for callers to set
     * before it is shown.
     */
    public Dialog mDialog_Phone;
    public TextView mPhoneName;
    public String mPhoneNum;
}
