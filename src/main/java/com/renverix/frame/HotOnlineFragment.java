/*
 * Shows a fixed list of twenty service hotlines, each row with an icon, a name and a phone number,
 * and passes a tapped number to the host activity's call dialog. Three index-aligned arrays are
 * joined into row maps by getListItems, the adapter binds those maps to recycled row views, and
 * each row's phone button gets a listener carrying that row's number and name. The inflated layout
 * is cached in a field, so the list is built once per fragment instance and the same view is
 * handed back on later onCreateView calls.
 */
package com.renverix.frame;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renverix.activity.NewsActivity;
import com.renverix.sansha.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotOnlineFragment extends Fragment {
	private View layout;
	private ListView listView;
	private HotOnlineAdapter listViewAdapter;
	private List<Map<String, Object>> listItems;
	/**
	 * Index-aligned with menuNames and telnums: entry i of all three arrays forms row i.
	 */
	private int[] imgeIDs = new int[] { R.drawable.wenz_pic01,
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
	private String[] menuNames = new String[] { "报警", "急救", "火警", "查号", "交通肇事", "旅游咨询", "信访服务",
			"政务服务", "气象灾情", "质量监督", "法律援助", "消费维权", "物价投诉", "扫黄打非", "三农服务", "纳税服务",
			"供电服务", "青少年维权", "妇女维权", "农民工维权", };
	
	/**
	 * Shown as the row's info text and also passed to the call dialog when the row's button is
	 * tapped.
	 */
	private String []telnums=new String[] { "110", "120", "119", "114", "122", "0898-38665066", "0898-83669215",
			"0898-38660669","0898-83322264","0898-12365","0898-12348","0898-12315",
			"0898-12358","0898-12318","0898-12316","0898-12366","0898-95598",
			"0898-12355","0898-12338","0898-66292589"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and builds the adapter; later calls reuse the view that
		// onDestroyView detached from its old parent.
		if (layout == null) {
			layout = inflater.inflate(R.layout.lay_hotonline, null);
			initUi(layout);
			listItems = getListItems();
			listViewAdapter = new HotOnlineAdapter(getActivity(), listItems);
			listView.setAdapter(listViewAdapter);
		}
		return layout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// detach the cached layout so it can be reused on the next onCreateView
		if (layout != null) {
			ViewGroup parent = (ViewGroup) layout.getParent();
			parent.removeView(layout);
		}
	}

	private void initUi(View layout) {
		listView = (ListView) layout.findViewById(R.id.list_goods);
	}

	/**
	 * Loops over menuNames.length, so imgeIDs and telnums must hold at least that many entries, or
	 * indexing throws; all three hold twenty. The keys "image", "title" and "info" must match the
	 * ones getView reads and casts.
	 */
	private List<Map<String, Object>> getListItems() {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < menuNames.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", imgeIDs[i]);
			map.put("title", menuNames[i]);
			map.put("info", telnums[i]);
			listItems.add(map);
		}
		return listItems;
	}

	/**
	 * Binds the row maps to list_item_hotonline views; getCount is the only size source, taken
	 * from the shared list.
	 */
	public class HotOnlineAdapter extends BaseAdapter {

		private Context context;
		private List<Map<String, Object>> listItems;
		private LayoutInflater listContainer;

		public HotOnlineAdapter(Context context,
				List<Map<String, Object>> listItems) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.e("method", "getView");
			final ListItemView listItemView;
			// Holder pattern: a fresh row stores its looked-up child views in the tag, and a
			// recycled row reads them back instead of searching again.
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(
						R.layout.list_item_hotonline, null);
				listItemView.image = (ImageView) convertView
						.findViewById(R.id.item_icon);
				listItemView.title = (TextView) convertView
						.findViewById(R.id.item_title);
				listItemView.info = (TextView) convertView
						.findViewById(R.id.telphone);
				listItemView.bnt_phone = (RelativeLayout) convertView
						.findViewById(R.id.bnt_phone);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			listItemView.image.setBackgroundResource((Integer) listItems.get(
					position).get("image"));
			listItemView.title.setText((String) listItems.get(position).get(
					"title"));
			listItemView.info.setText((String) listItems.get(position).get(
					"info"));
			// A new listener is set on every bind, since a recycled row may have shown another
			// position before.
			listItemView.bnt_phone.setOnClickListener(new ItemClick((String) listItems.get(position).get(
					"info"),(String) listItems.get(position).get("title")));
			return convertView;
		}


		// shows the host activity's call dialog for the selected number
		class ItemClick implements View.OnClickListener {
			String number;
			String numbername;

			public ItemClick(String number,String numbername) {
				this.number = number;
				this.numbername = numbername;
			}
			@Override
			public void onClick(View view) {
				// The adapter's context must be a NewsActivity, or this cast throws
				// ClassCastException on tap.
				NewsActivity ma = (NewsActivity) context;
				ma.mPhoneNum = number;
				// Appending "" turns a null name into the text "null" instead of passing null.
				ma.mPhoneName.setText(numbername+"");
				ma.mDialog_Phone.show();
			}

		}

		/**
		 * Caches one row's child views; stored as the row's tag.
		 */
		public final class ListItemView { 
			public ImageView image;
			public TextView title;
			public TextView info;
			RelativeLayout bnt_phone;
		}
	}
}
