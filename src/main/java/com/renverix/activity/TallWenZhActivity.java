/*
 * Builds a form for sending a question or complaint: name, phone, title, content, a type picked
 * from generated radio buttons, and a department picked from a pull-to-refresh list shown in a
 * popup. The department and type lists are first read from SaveCache. When the department cache is
 * found, it is shown at once and both lists are refreshed from the server one second later;
 * otherwise both are fetched right away. Department pages of 15 are parsed by getBuMens into the
 * staging list BuMenList_cash and then added to BuMenList, which the adapter reads directly.
 * Submitting runs validate, then sendResult, which needs a chosen department and posts every field
 * through DemoAsync.
 */
package com.renverix.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.bean.BuMenBean;
import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.DemoAsync.Result;
import com.renverix.tooler.SaveCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 问政投诉点 **/
public class TallWenZhActivity extends BaseActivity implements
		OnCheckedChangeListener, OnClickListener {
	/**
	 * Raised before each department request and cleared in its setView or catchIOException; while
	 * it is true the last-item listener shows a toast instead of asking for another page.
	 */
	private boolean isLoading;
	private Handler mHandler = new Handler();

	/** 部门列表按钮 **/
	private TextView bnt_lists;
	private LinearLayout linse;
	private PopupWindow menuWindow;
	/** 部门列表 **/
	private PullToRefreshListView mItemlists;
	private BumenListAdapter bumenListAdapter;
	/**
	 * Page number sent to the server, starting at 1. Page 1 replaces the whole list and is the
	 * only page written to the cache.
	 */
	private int mPager = 1;
	/** 部门列表数据 **/
	private ArrayList<BuMenBean> BuMenList = new ArrayList<BuMenBean>();
	/**
	 * Filled only by the response parser. setView then copies it into BuMenList, so the list the
	 * adapter shows changes only inside setView.
	 */
	private ArrayList<BuMenBean> BuMenList_cash = new ArrayList<BuMenBean>();

	HashMap<String, JSONObject> mZiDianMap = new HashMap<String, JSONObject>();
	ArrayList<Type> mTypeList = new ArrayList<Type>();
	/**
	 * Base for generated radio button ids: button i gets id RADIOID + i, and onCheckedChanged
	 * subtracts it to get the index back, e.g. id 102 gives mTypeList index 2.
	 */
	private int RADIOID = 100;

	private EditText mEt_name, mEt_phone, mEt_title, mEt_content;// 姓名，电话，标题，内容
	private String[] types = new String[] { "咨询", "投诉", "建议", "其他" };
	private RadioGroup mRg_type;
	int checks = 0;
	/**
	 * dictValue of the chosen type, sent as the "type" field; it stays "0" until addRadioBnt or a
	 * check change sets it.
	 */
	String mTypeID = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_politics);
		initUi();
		initData();
	}

	private void initUi() {
		TextView titles = (TextView) findViewById(R.id.titles);
		titles.setText("问政");
		View bntset1 = findViewById(R.id.bntset1);
		bntset1.setBackgroundResource(R.drawable.tar_back_white);
		bntset1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View bntset = findViewById(R.id.bntset);
		bntset.setVisibility(View.GONE);
		/** 主体以下 **/
		mRg_type = (RadioGroup) findViewById(R.id.typegroup);
		mRg_type.setOnCheckedChangeListener(this);// 类型
		mEt_name = (EditText) findViewById(R.id.et_name);// 姓名
		mEt_phone = (EditText) findViewById(R.id.et_phone);// 电话
		mEt_title = (EditText) findViewById(R.id.et_title);// 标题
		mEt_content = (EditText) findViewById(R.id.et_content);// 内容

		bnt_lists = (TextView) findViewById(R.id.bnt_lists);// 部门列表按钮

		// Nothing is sent unless every check in validate passes.
		findViewById(R.id.bntSum).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validate()) {
					sendResult();
				}
			}
		});
	}

	private void initData() {
		mPager = 1;
		// The department list lives in its own inflated layout that becomes the popup's content,
		// not in the activity layout.
		View view = getLayoutInflater().inflate(R.layout.lay_tallspinnerdownitem, null);
		mItemlists = (PullToRefreshListView) view.findViewById(R.id.lists);
		mItemlists.setMode(Mode.PULL_FROM_START);
		mItemlists.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (isLoading) {
							Toast.makeText(TallWenZhActivity.this,"正在加载数据，请稍等。",Toast.LENGTH_LONG).show();
						} else {
							// A new page is asked for only when the list size, or the size minus
							// one, is a multiple of 15, which is the case after a full page. With
							// 30 rows, 30 % 15 == 0, so mPager goes up. With 22 rows, neither 21
							// nor 22 divides by 15, so nothing is loaded. An empty list also
							// passes, since 0 % 15 == 0.
							int markSize = (BuMenList.size() - 1);
							if ((markSize % 15) == 0 || BuMenList.size() % 15 == 0) {
								mPager++;
								getBuMens();
							}
						}
					}
				});
		bumenListAdapter = new BumenListAdapter();
		mItemlists.setAdapter(bumenListAdapter);

		// Focusable and outside-touchable with a background drawable, so an outside tap or the
		// back key closes it. It is opened under linse by onClick and by sendResult.
		menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.update();
		menuWindow.setBackgroundDrawable(new BitmapDrawable());

		linse = (LinearLayout) findViewById(R.id.linse);
		linse.setOnClickListener(this);

		// A null result is taken to mean nothing was cached, which leads to the immediate-fetch
		// branch below.
		BuMenList = SaveCache.getListFile(this, BuMenList, "BuMenList");
		mTypeList = SaveCache.getListFile(this, mTypeList, "TypeList");
		
		if (BuMenList != null) {
			bumenListAdapter.notifyDataSetChanged();// 部门适配
			bnt_lists.setText("请选择部门");
			// Cached types are drawn only if they were found as well; otherwise an empty list
			// waits for getZiDian.
			if (mTypeList != null) {
				addRadioBnt();
			} else {
				mTypeList = new ArrayList<Type>();
			}
			// Refreshes both dictionaries one second after the cached data is shown. onDestroy
			// removes this callback if the screen closes sooner.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Log.e("Tg","更新问政部门字典");
					isLoading = true;
					getBuMens();// 获取部门字典
					Log.e("Tg","---更新参数字典---");
					getZiDian();// 获取问政类型
				}
			}, 1000);
		} else {
			BuMenList = new ArrayList<BuMenBean>();// 部门列表
			getBuMens();// 获取部门字典
			mTypeList = new ArrayList<Type>();
			getZiDian();// 获取问政类型
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed refresh so it cannot start requests after the activity is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Requests page mPager of departments, 15 per page, area "2", sorted by id descending.
	 * setResult parses "Rows" into BuMenList_cash and caches page 1. setView clears BuMenList for
	 * page 1, adds the staged rows and resets the button label.
	 */
	private void getBuMens() {
		isLoading = true;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("search_EQ_areaNo", "2");
		map.put("search_LIKE_deptName", "");
		map.put("page", mPager+"");
		map.put("pagesize", "15");
		map.put("sortname", "id");
		map.put("sortorder", "desc");
		new DemoAsync(this, "http://app.gov-portal.example:8081/hn/advice/listDepts", map, new Result() {
			@Override
			public void setView() {
				
				isLoading = false;
				if (mPager == 1) {
					BuMenList.clear();
				}
				BuMenList.addAll(BuMenList_cash);
				bumenListAdapter.notifyDataSetChanged();// 部门适配
				
				bnt_lists.setText("请选择部门");
			}

			@Override
			public boolean setResult(String response) {
				try {
					JSONObject json = new JSONObject(response);
					boolean result = json.getBoolean("result");
					if (result) {
						JSONArray Rows = json.getJSONArray("Rows");
						// The staging list is emptied only after the server reports success, right
						// before the new rows are parsed.
						BuMenList_cash.clear();
						for (int i = 0; i < Rows.length(); i++) {// 数据解析封装
							JSONObject js = Rows.getJSONObject(i);// 获取节点
							String id = js.getString("id");
							String deptCode = js.getString("deptCode");
							String deptName = js.getString("deptName");
							String areaNo = js.getString("areaNo");
							String status = js.getString("status");
							BuMenBean wenZhBean = new BuMenBean(id, deptCode, deptName, status, areaNo);
							BuMenList_cash.add(wenZhBean);
						}
						if (mPager == 1) {
							SaveCache.saveListFile(TallWenZhActivity.this,BuMenList_cash,"BuMenList");
						}
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void catchIOException() {
				isLoading = false;
				// After an I/O failure the page counter is worked out from the rows held, so the
				// next last-item trigger asks for the page after them: 30 rows gives 2, and the
				// listener's increment makes it 3.
				mPager = BuMenList.size() / 15;
			}
		}).execute();

	}

	/** 添加咨询类型 **/
	@SuppressLint("ResourceAsColor")
	private void addRadioBnt() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Earlier buttons are removed first, so a redraw from getZiDian after the cached set was
		// drawn does not leave duplicates.
		mRg_type.removeAllViews();
		for (int i = 0; i < mTypeList.size(); i++) {// 类型按钮
			RadioButton radiobnt = new RadioButton(TallWenZhActivity.this);// 创建按钮
			radiobnt.setText(""+mTypeList.get(i).dictName);// 按钮赋值
			radiobnt.setTextColor(getResources().getColor(R.color.black));
			radiobnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);// 设置按钮字体大小
			radiobnt.setButtonDrawable(R.drawable.radiobntbg);
			radiobnt.setId(RADIOID + i);

			// The first type is checked by default, and its value becomes the type sent if the
			// user picks nothing else.
			if (i == 0) {// 默认的事件类型设置
				radiobnt.setChecked(true);
				mTypeID = mTypeList.get(0).dictValue;
			}

			lp.rightMargin = 5;
			radiobnt.setLayoutParams(lp);
			mRg_type.addView(radiobnt);
		}
	}

	/**
	 * Fetches the ADVICE_TYPE dictionary. Each entry of the "data" object becomes a Type, the list
	 * is replaced and cached, and setView redraws the radio buttons.
	 */
	private void getZiDian() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "ADVICE_TYPE");
		new DemoAsync(this, "http://app.gov-portal.example:8081/hn/sys/getDict", map, new Result() {
			@Override
			public void setView() {
				addRadioBnt();// 类型按钮
			}

			@Override
			public boolean setResult(String response) {
				try {
					JSONObject json = new JSONObject(response);
					boolean result = json.getBoolean("result");
					if (result) {
						JSONObject data = json.getJSONObject("data");
						// The buttons follow the key order this JSON object's iterator gives, not
						// any order field.
						Iterator<String> keyIter = data.keys();
						mTypeList.clear();
						while (keyIter.hasNext()) {
							String key = keyIter.next();
							JSONObject value = (JSONObject) data.get(key);
							String dictName = value.getString("dictName");
							String dictValue = value.getString("dictValue");
							mTypeList.add(new Type(dictName, dictValue));
						}
						SaveCache.saveListFile(TallWenZhActivity.this,mTypeList,"TypeList");
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void catchIOException() {
			}
		}).execute();
	}

	/**
	 * Reads BuMenList directly. selectItem marks the chosen row in black and the others in
	 * text_hine colour; -1 means no row is chosen.
	 */
	class BumenListAdapter extends BaseAdapter {
		private int selectItem = -1;

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		@Override
		public int getCount() {
			return BuMenList != null ? BuMenList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ResourceAsColor") @Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			Holders holders = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.lay_tallspinneritem, null);
				holders = new Holders();
				holders.text1 = (TextView) convertView.findViewById(R.id.text1);
				convertView.setTag(holders);
			} else {
				holders = (Holders) convertView.getTag();
			}
			if (selectItem == position) {
				holders.text1.setTextColor(Color.BLACK);
			} else {
				holders.text1.setTextColor(getResources().getColor(R.color.text_hine));
			}
			holders.text1.setText(""+ BuMenList.get(position).getDeptName());
			// The row's text view gets a new listener on each getView call, so a recycled row
			// always reports its current position.
			holders.text1.setOnClickListener(new ItemClick(position));
			return convertView;
		}
		class Holders {
			TextView text1;
		}
	}

	/** 部门列表项点击 **/
	class ItemClick implements OnClickListener {
		public int position;

		public ItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The department name becomes the button label, and its id is kept for the request.
			// sendResult checks that label to tell whether a department was picked.
			bnt_lists.setText(BuMenList.get(position).getDeptName() + "");
			adviceDeptId = BuMenList.get(position).getId();
			bumenListAdapter.setSelectItem(position);
			bumenListAdapter.notifyDataSetChanged();
			menuWindow.dismiss();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {// 选择事类型
		// Turns the checked button id back into a list index through RADIOID.
		int p = checkedId - RADIOID;
		mTypeID = mTypeList.get(p).dictValue;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linse:// 下拉列表
			menuWindow.showAsDropDown(linse);
			bnt_lists.setTextColor(Color.BLACK);
			break;
		default:
			break;
		}
	}
	/************* 以上为下拉列表数据 ************/
	/************* 以下为提交按钮数据 ************/
	private boolean validate() {
		// Checks name, phone, title and content in that order, then the phone format. It stops at
		// the first failure with a toast and returns true only when all pass.
		boolean result = false;
		if (TextUtils.isEmpty(mEt_name.getText().toString())) {// 姓名
			Toast.makeText(this, "姓名不为空!", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(mEt_phone.getText().toString())) {
			Toast.makeText(this, "联系电话不为空!", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(mEt_title.getText().toString())) {
			Toast.makeText(this, "标题不为空!", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(mEt_content.getText().toString())) {
			Toast.makeText(this, "问题内容不为空!", Toast.LENGTH_LONG).show();
		} else if (!isMobileNO(mEt_phone.getText().toString())) {
			Toast.makeText(this, "联系电话输入有误!", Toast.LENGTH_LONG).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 判断输入手机号 号码段规则：13、15（除154）、18（180、185-189）开头，共11位数字
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) { // 利用正则表达式判断手机号
		// Worked example: "13812345678" matches (13, then 8, then 8 more digits), while
		// "15412345678" fails because 154 is excluded and "1381234567" fails for having only 10
		// digits.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Server message saved by setResult so that catchIOException can add it to the failure toast.
	 */
	String msg;
	private String adviceDeptId;
	private void sendResult() {
		// If the label still shows the placeholder, no department was chosen, so the popup is
		// opened to let the user pick one.
		if ("请选择部门".equals(bnt_lists.getText().toString())) {
			Toast.makeText(this, "请选择部门", Toast.LENGTH_LONG).show();
			menuWindow.showAsDropDown(linse);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title",""+ mEt_title.getText().toString());
			map.put("content", ""+mEt_content.getText().toString());
			map.put("type", "" + mTypeID);
			map.put("userName",""+ mEt_name.getText().toString());
			map.put("userPhone", "" + mEt_phone.getText().toString());
			map.put("areaNo", "2");
			map.put("adviceDept.id",""+adviceDeptId);
			Log.e("Tg", "发布参数："+map.toString());
			new DemoAsync(TallWenZhActivity.this, "http://app.gov-portal.example:8081/hn/advice/saveAdvice",map, new Result() {
				@Override
				public void setView() {// 访问网络成功后调用该方法
					Toast.makeText(TallWenZhActivity.this, "发布成功！", Toast.LENGTH_LONG).show();
					finish();
				}

				@Override
				public boolean setResult(String response) {// 网路请求返回结果
					Log.e("Tg", "发布返回："+response);
					boolean b = false;
					try {
						JSONObject json = new JSONObject(response);
						// msg is read before result; if either key is missing, the JSONException
						// leaves b false.
						msg = json.getString("msg");
						b = json.getBoolean("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return b;
				}

				@Override
				public void catchIOException() {
					Toast.makeText(TallWenZhActivity.this, "发布失败！"+msg, Toast.LENGTH_LONG).show();
				}
			}).execute();
		}
	}
	
	/**
	 * Serializable, as the type list is written and read through SaveCache under the key
	 * "TypeList".
	 */
	public static class Type implements Serializable{
		private static final long serialVersionUID = 1L;
		String dictName;
		String dictValue;
		
		public Type(String dictName,String dictValue){
			this.dictName = dictName;
			this.dictValue = dictValue;
		}

		@Override
		public String toString() {
			return "Type [dictName=" + dictName + ", dictValue=" + dictValue
					+ "]";
		}
	}
}
