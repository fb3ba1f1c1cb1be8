/*
 * Opens an article from the news tab of the info screen and checks its title, the teaser URL an
 * unpaid account loads, the visible access panel, and the JavaScript bridge that opens a stock
 * quote. The second test builds the detail page from a one-item list and checks the panel's button
 * label for two user types. The shown field keeps the last page built, so panelButton reads the
 * same activity that detail() made, and detail() must run first.
 */
package com.galvizo.yicai.info.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.YiCaiInfo;
import com.galvizo.yicai.info.YiCaiInfoTest;
import com.galvizo.yicai.info.views.VAccessPanel;
import com.galvizo.yicai.market.model.NewsItem;

import java.util.ArrayList;

/** Job 8: a news item of the 独家 list opens its article; the buy / charge panel by user type. */
@RunWith(RobolectricTestRunner.class)
public class MNewsDetailTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
		TestSupport.startServer();
		// an unpaid account, as the stand-in's demo accounts are
		AppConfig.userType = 12;
		AppConfig.userTypeSub = 0;
		YiCaiInfoTest.allowTabs();
	}

	@Test
	public void aNewsItemOpensItsArticle() throws Exception {
		YiCaiInfo info = Robolectric.buildActivity(YiCaiInfo.class).setup().get();
		MDuJia dujia = (MDuJia) YiCaiInfoTest.tab(info, "MDuJia");
		dujia.onPrepare();
		ListView list = (ListView) dujia.findViewById(R.id.yicai_info_dujiao_newslist);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > 2);
		// The test expects row 2 to open the first item of allNews, so the list holds two rows
		// ahead of the news rows.
		shadowOf(list).performItemClick(2);
		Intent open = shadowOf(dujia).getNextStartedActivity();

		MNewsDetail detail = Robolectric.buildActivity(MNewsDetail.class, open).setup().get();
		NewsItem first = (NewsItem) dujia.allNews.get(0);
		assertEquals(first.getTitle(), ((TextView) detail.findViewById(R.id.yicai_info_newsheader_title)).getText());
		WebView page = (WebView) detail.findViewById(R.id.yicai_info_newsdetail);
		// an unpaid account gets the teaser page ("gq") of the article
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
				detail.getString(R.string.yicai_infoHost_getUrl) + "gq" + first.getUrl() + "?session="));
		VAccessPanel panel = (VAccessPanel) detail.findViewById(R.id.yicai_info_accesspanel);
		assertEquals(View.VISIBLE, panel.getVisibility());

		// a stock link in the article opens its quote
		((GoodsJsBridge) shadowOf(page).getJavascriptInterface("goods")).showgoods(1000002, "万科A");
		Intent quote = shadowOf(detail).getNextStartedActivity();
		assertEquals(MDianJingQuote.class.getName(), quote.getComponent().getClassName());
		assertEquals("000002", quote.getStringArrayListExtra("key_goodscodes").get(0));
	}

	@Test
	public void thePanelOffersBuyOrChargeByUserType() {
		// With the unpaid type 12 the panel offers buy, and with type 4 it offers charge.
		assertEquals(detail().getString(R.string.info_access_buy_btnlbl), panelButton());
		AppConfig.userType = 4;
		// detail() runs again after the type change, so the new page reads type 4.
		assertEquals(detail().getString(R.string.info_access_charge_btnlbl), panelButton());
	}

	/**
	 * Holds the last page that detail() built, for panelButton to read.
	 */
	private MNewsDetail shown;

	private MNewsDetail detail() {
		ArrayList list = new ArrayList();
		// One item with a title and a URL is enough to build the detail page.
		list.add(NewsItem.parseJson("[{\"T\":\"t\",\"U\":\"news/1.html\"}]").get(0));
		Bundle extras = new Bundle();
		extras.putSerializable("key_newslist", list);
		shown = Robolectric.buildActivity(MNewsDetail.class, new Intent().putExtras(extras)).setup().get();
		return shown;
	}

	private CharSequence panelButton() {
		VAccessPanel panel = (VAccessPanel) shown.findViewById(R.id.yicai_info_accesspanel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The button label is the panel's second child, found by position.
		return ((TextView) panel.getChildAt(1)).getText();
	}
}
