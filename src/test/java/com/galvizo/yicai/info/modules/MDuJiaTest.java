package com.galvizo.yicai.info.modules;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.galvizo.TestSupport;
import com.galvizo.yicai.market.model.NewsItem;

import java.util.Vector;

import org.json.JSONObject;

/** The 独家 list merges a refresh and a load-more into one list, an item seen before only once. */
@RunWith(RobolectricTestRunner.class)
public class MDuJiaTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
	}

	@Test
	public void refreshAndLoadMoreAddOnlyUnseenItems() throws Exception {
		MDuJia dujia = Robolectric.buildActivity(MDuJia.class).setup().get();
		// as onInfoResponse hands them over: the same items as heads and tails
		Vector first = items("b", "2026-12-16 10:00:00", "a", "2026-12-16 09:00:00");
		dujia.onInfoLoaded(false, null, first, first);
		assertTitles(dujia, "b", "a");

		// a refresh brings a newer item and one already shown, parsed anew
		Vector fresh = items("c", "2026-12-16 11:00:00", "b", "2026-12-16 10:00:00");
		dujia.onRefreshLoaded(null, fresh, fresh);
		assertTitles(dujia, "c", "b", "a");

		// load-more brings an older item and one already shown
		dujia.onAppendLoaded(false, null, null, items("a", "2026-12-16 09:00:00", "z", "2026-12-15 09:00:00"));
		assertTitles(dujia, "c", "b", "a", "z");
	}

	private static Vector items(String t1, String d1, String t2, String d2) throws Exception {
		return NewsItem.parseArray("", new JSONObject("{\"\":[{\"T\":\"" + t1 + "\",\"D\":\"" + d1 + "\",\"LT\":\"" + d1
				+ "\"},{\"T\":\"" + t2 + "\",\"D\":\"" + d2 + "\",\"LT\":\"" + d2 + "\"}]}"));
	}

	private static void assertTitles(MDuJia dujia, String... titles) {
		assertEquals(titles.length, dujia.allNews.size());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((NewsItem) dujia.allNews.get(i)).getTitle());
		}
	}
}
