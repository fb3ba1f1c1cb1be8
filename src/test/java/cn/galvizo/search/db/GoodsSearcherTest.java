/*
 * Checks the local stock search against its bundled table. An exact code finds one stock with its
 * id, pinyin initials and part of a name each find one stock, a code prefix finds several stocks
 * whose ids share it, and an unknown code finds none.
 */
package cn.galvizo.search.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galvizo.yicai.StockItem;

import java.util.ArrayList;

/** The local stock table behind the search: codes by prefix, names by part, pinyin initials. */
@RunWith(RobolectricTestRunner.class)
public class GoodsSearcherTest {

	@Test
	public void findsByCodeNameAndInitials() {
		GoodsSearcher searcher = new GoodsSearcher(RuntimeEnvironment.getApplication());
		// Shenzhen ids carry +1000000, Shanghai ids are the code
		assertEquals(1000002, only(searcher.search("000002")).goodsId);
		assertEquals(600036, only(searcher.search("600036")).goodsId);
		assertEquals("万科A", only(searcher.search("wk")).name);
		assertEquals("招商银行", only(searcher.queryByName("招商")).name);
		ArrayList banks = searcher.search("6000");
		assertTrue(banks.size() > 1);
		for (Object stock : banks) {
			// Integer division keeps only ids from 600000 to 600099; for example, 600036 / 100 =
			// 6000.
			assertTrue(((StockItem) stock).goodsId / 100 == 6000);
		}
		assertEquals(0, searcher.search("999999").size());
	}

	/**
	 * Fails unless exactly one result came back, then returns that result.
	 */
	private static StockItem only(ArrayList found) {
		assertEquals(1, found.size());
		return (StockItem) found.get(0);
	}
}
