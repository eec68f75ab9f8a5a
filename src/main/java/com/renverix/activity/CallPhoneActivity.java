/*
 * Lists fixed hotline entries and, when a row's phone button is tapped, asks in a dialog whether
 * to call that number. onCreate builds the title bar, then the confirm dialog, then the adapter.
 * The dialog must exist first because every row click writes the chosen number into mPhoneNum and
 * the name into the dialog before showing it. The dialog's call button starts an ACTION_CALL
 * intent for mPhoneNum, and its cancel button only dismisses the dialog.
 */
package com.renverix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renverix.sansha.R;

public class CallPhoneActivity extends BaseActivity {

	private ListView mListView;

	private Dialog mDialog_Phone;
	private TextView mPhoneName;
	/**
	 * Number the dialog will dial. ItemClick writes it just before the dialog opens.
	 */
	public String mPhoneNum;

	/**
	 * imgs, titles and subtitles are parallel arrays of 20 entries, and entry i of each makes row
	 * i. initData indexes titles and subtitles by imgs.length, so they must stay at least as long
	 * as imgs.
	 */
	private int[] imgs = new int[] { R.drawable.wenz_pic01,
			R.drawable.wenz_pic02, R.drawable.wenz_pic03,
			R.drawable.wenz_pic04, R.drawable.wenz_pic05,
			R.drawable.wenz_pic06, R.drawable.wenz_pic07,
			R.drawable.wenz_pic08, R.drawable.wenz_pic09,
			R.drawable.wenz_pic10, R.drawable.wenz_pic11,
			R.drawable.wenz_pic12, R.drawable.wenz_pic13,
			R.drawable.wenz_pic14, R.drawable.wenz_pic15,
			R.drawable.wenz_pic16, R.drawable.wenz_pic17,
			R.drawable.wenz_pic18, R.drawable.wenz_pic19,
			R.drawable.wenz_pic20 };
	private String[] titles = new String[] { "报警", "急救", "火警", "查号",
			"交通肇事", "旅游咨询", "信访服务", "政务服务", "气象灾情", "质量监督", "法律援助", "消费维权",
			"物价投诉", "扫黄打非", "三农服务", "纳税服务", "供电服务", "青少年维权", "妇女维权", "农民工维权" };
	private String[] subtitles = new String[] { "110", "120", "119",
			"114", "122", "0898-38665066", "0898-83669215", "0898-38660669",
			"0898-83322264", "0898-12365", "0898-12348", "0898-12315",
			"0898-12358", "0898-12318", "0898-12316", "0898-12366",
			"0898-95598", "0898-12355", "0898-12338", "0898-66292589" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_wenzlist);
		initUi();
		initDialog();
		initData();
	}

	private void initDialog() {
		View mView_Phone = getLayoutInflater().inflate(R.layout.lay_dialogphone, null);
		mPhoneName = (TextView) mView_Phone.findViewById(R.id.tv_name);
		mView_Phone.findViewById(R.id.bnt_show).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call directly instead of opening the dialer. It uses
					// whatever number the last row click stored.
					Intent intent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:" + mPhoneNum));
					startActivity(intent);
			}});
		mView_Phone.findViewById(R.id.bnt_dismiss).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog_Phone.dismiss();
				}
			});
		
		// The dialog window is sized to 90% of the display width, e.g. 1080 px gives 972.
		mDialog_Phone = new Dialog(this, R.style.Dialog);
		mDialog_Phone.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog_Phone.setContentView(mView_Phone);
		Window dialogWindow = mDialog_Phone.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display mDd = m.getDefaultDisplay();
		lp.width = (int) (mDd.getWidth() * 0.9);
		dialogWindow.setAttributes(lp);
	}

	private void initUi() {

		mListView = (ListView) findViewById(R.id.listView);

		Button bnt1 = (Button) findViewById(R.id.bntset1);
		bnt1.setBackgroundResource(R.drawable.mess_back);
		bnt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.titles)).setText("便民热线");
		// INVISIBLE hides the right button but keeps its space in the title bar.
		findViewById(R.id.bntset).setVisibility(View.INVISIBLE);
	}

	private void initData() {

		ListAdapters adapters = new ListAdapters(this);
		for (int i = 0; i < imgs.length; i++) {
			// The "" + prefix turns each array value into a String for the bean.
			adapters.add(new WenZhengBean(imgs[i], "" + titles[i], ""
					+ subtitles[i]));
		}
		mListView.setAdapter(adapters);
	}

	class ItemClick implements View.OnClickListener {
		private int position;

		/**
		 * position is the row index, which is also the index into titles and subtitles.
		 */
		public ItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			String number = subtitles[position];
			// Only the part before the first "/" is dialed. "12345/67890" splits into two parts
			// and keeps "12345", while a value with no "/" splits into one part and is used whole.
			String[] numberlise = number.split("/");
			if (numberlise != null && numberlise.length > 1) {
				number = numberlise[0];
			}
			mPhoneNum = number;
			mPhoneName.setText("" + titles[position]);
			mDialog_Phone.show();
		}
	}

	class ListAdapters extends ArrayAdapter<WenZhengBean> {
		public ListAdapters(Context context) {
			// Resource 0 is passed because getView inflates its own row layout.
			super(context, 0);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(CallPhoneActivity.this)
						.inflate(R.layout.list_item_hotonline, null);
				holder = new Holder();
				holder.item_icon = (ImageView) convertView
						.findViewById(R.id.item_icon);
				holder.item_title = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.telphone = (TextView) convertView
						.findViewById(R.id.telphone);
				holder.bnt_phone = (RelativeLayout) convertView
						.findViewById(R.id.bnt_phone);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Rows are filled from getItem, which is the bean initData added at that position.
			holder.item_icon
					.setBackgroundResource(getItem(position).imageres);
			holder.item_title
					.setText(""
							+ getItem(position).title);
			holder.telphone
					.setText(""
							+ getItem(position).phone);
			// A fresh listener is set on every bind, since a recycled row still carries the
			// listener of the row it showed before.
			holder.bnt_phone.setOnClickListener(new ItemClick(position));
			return convertView;
		}

		class Holder {
			ImageView item_icon;
			TextView item_title, telphone;
			RelativeLayout bnt_phone;
		}

	}

	/**
	 * One hotline row: the icon drawable id, the display title and the phone text shown beside it.
	 */
	class WenZhengBean {
		int imageres;
		String title;
		String phone;

		public WenZhengBean(int image, String title, String phone) {
			this.imageres = image;
			this.title = title;
			this.phone = phone;
		}

	}
}
