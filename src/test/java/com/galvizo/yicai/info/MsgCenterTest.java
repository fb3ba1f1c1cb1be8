/*
 * Builds two NewsItems from JSON, hands them to MsgCenter in the "msg_list" extra, and checks that
 * the list shows both in order. Tapping a row must start MNewsDetail with that row's position and
 * the whole list.
 */
package com.galvizo.yicai.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galvizo.clock.R;
import com.galvizo.yicai.info.modules.MNewsDetail;
import com.galvizo.yicai.market.model.NewsItem;

/** Job 6: the message centre lists the messages it is given and opens one in the news detail. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {

	@Test
	public void listsMessagesAndOpensOne() {
		// I, T, ST, D and U are the keys parseJson reads; the result is copied into an ArrayList,
		// which putExtra takes as a Serializable.
		ArrayList messages = new ArrayList(NewsItem.parseJson("[{\"I\":1,\"T\":\"招商银行已涨至预测价\",\"ST\":\"21.50元\",\"D\":\"2026-12-16 10:05:00\",\"U\":\"news/1.html\"},"
				+ "{\"I\":2,\"T\":\"贵州茅台已跌至预测价\",\"ST\":\"1200.00元\",\"D\":\"2026-12-16 10:06:00\",\"U\":\"news/2.html\"}]"));
		Intent intent = new Intent().putExtra("msg_list", messages);
		MsgCenter center = Robolectric.buildActivity(MsgCenter.class, intent).setup().get();
		ListView list = (ListView) center.findViewById(R.id.msg_center_lv);
		// Lays out the list's rows so getChildAt works without a drawn window.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		assertEquals("贵州茅台已跌至预测价", ((TextView) list.getChildAt(1).findViewById(R.id.msg_item_title)).getText().toString());

		// The tapped position, 1, must reach the detail screen as key_newsindex, alongside both
		// items in key_newslist.
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(center).getNextStartedActivity();
		assertEquals(MNewsDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("key_newsindex", -1));
		assertEquals(2, ((ArrayList) next.getSerializableExtra("key_newslist")).size());
	}
}
