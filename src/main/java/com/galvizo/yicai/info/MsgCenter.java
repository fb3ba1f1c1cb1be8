/*
 * Message screen that lists NewsItem messages handed over in the msg_list intent extra. onResume
 * rebuilds the list each time it runs. Every message becomes a map of title, subtitle, reformatted
 * time and the item itself, which is bound through MsgCenterAdapter, and a tap opens the message
 * detail. Back returns to YiCaiInfo and finishes this screen.
 */
package com.galvizo.yicai.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.galvizo.clock.R;
import com.galvizo.yicai.info.util.DateUtil;
import com.galvizo.yicai.info.modules.MBaseModule;
import com.galvizo.yicai.market.model.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MsgCenter extends Activity {
	private MsgCenterAdapter adapter;
	private ListView listView;
	ArrayList messages;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_center);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, YiCaiInfo.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);
			finish();
			res = true;
			break;

		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}

	@Override
	protected void onResume() {
		super.onResume();

		Intent bundleIntent = this.getIntent();
		if (bundleIntent != null) {
			messages = (ArrayList) bundleIntent.getSerializableExtra("msg_list");
		}
		listView = (ListView) findViewById(R.id.msg_center_lv);
		// Without the list view or the messages extra there is nothing to bind, so the list stays
		// empty.
		if (listView == null || messages == null) {
			return;
		}

		// 绑定数据至列表适配器 start
		String[] keys = { "title", "content", "time", "obj" };
		// Only three view ids for four keys: SimpleAdapter binds one key per id, so the obj entry
		// keeps the NewsItem in the row map without showing it.
		int[] ids = { R.id.msg_item_title, R.id.msg_item_content,
				R.id.msg_item_time };
		List data = new ArrayList();
		for (NewsItem msg : (ArrayList<NewsItem>) messages) {

			HashMap map = new HashMap();
			map.put(keys[0], msg.getTitle());
			map.put(keys[1], msg.getSubTitle());
			// 尝试翻译时间字符串
			String timeStr = DateUtil.reformatDate(msg.getDate(),
					MBaseModule.dateFormat, MBaseModule.displayDateFormat);

			map.put(keys[2], timeStr);
			map.put(keys[3], msg);

			data.add(map);
		}

		adapter = new MsgCenterAdapter(this, this, data, keys, ids);
		listView.setAdapter(adapter);
		// end

		listView.setOnItemClickListener(new MsgCenterItemClickListener(this));
	}

}
