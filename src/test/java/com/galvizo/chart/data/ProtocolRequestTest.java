/*
 * Runs the app's request classes against a local test server and checks that the decoded replies
 * agree with each other. It covers login success and refusal, one stock's quote against its
 * intraday and day-bar series, ticks and fundamentals, and a watchlist quote list with its upload
 * and download. It also covers the news and alert endpoints. Each helper builds a request, points
 * it at a host with postData and calls the class's own extra step as its caller does, then calls
 * run on the test thread and reads getResult. setUp clears saved state and points both hosts at
 * the loopback server before every test.
 */
package com.galvizo.chart.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;
import com.galvizo.net.http.UrlParams;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.StockItem;
import com.galvizo.yicai.data.StockData;
import com.galvizo.yicai.data.TradeRecord;
import com.galvizo.yicai.data.VolIndicator;
import com.galvizo.yicai.market.model.MinuteBar;

/**
 * The program's request classes and decoders against the stand-in on loopback: each request is
 * built as its caller in the program builds it and run as the queue runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRequestTest {

	/**
	 * Every request host in these tests is this loopback server; setUp copies it into both
	 * AppConfig hosts.
	 */
	private static final String HOST = "http://127.0.0.1:18766";

	@Before
	public void setUp() throws Exception {
		// Cleared first, so settings or databases loaded by an earlier test's application are not
		// reused; startServer does nothing when the server already runs.
		TestSupport.resetSavedState();
		TestSupport.startServer();
		// as MBaseModule.loadSettings sets them from res string server_host
		AppConfig.quoteUrl = AppConfig.backupHost = HOST;
	}

	/**
	 * Runs a login synchronously: run() is called on the test thread instead of being queued, so
	 * getResult is ready on return.
	 */
	private static VersionResponse login(String phone, String password) {
		// as LoginValidateListener -> MBaseModule.login
		ServerRequest task = new ServerRequest((short) 0, phone, password, "dev", 0, "model", 0);
		task.postData(AppConfig.backupHost);
		task.run();
		return (VersionResponse) task.getResult();
	}

	/** The real-time quote of a stock, as CBlockPager.onStart asks for it. */
	private static AlertStock quote(int code) {
		// The decoder comes from the request itself and is seeded with the stock code before
		// sending; run fills that same object, and getQuote reads it back.
		KlineRequest quoteRequest = new KlineRequest();
		((QuoteDecoder) quoteRequest.getResult()).setQuote(new AlertStock(code, ""));
		quoteRequest.postData(AppConfig.quoteUrl);
		quoteRequest.sendRequest();
		quoteRequest.run();
		return ((QuoteDecoder) quoteRequest.getResult()).getQuote();
	}

	@Test
	public void loginAcceptsTheAccountAndShowsTheServersRefusal() {
		// An accepted login gives state 0; a refused one gives a negative state with the server's
		// text as its message.
		VersionResponse ok = login("13800000001", "123456");
		assertEquals(0, ok.getState());
		assertTrue(ok.getMinVersion() != 0);
		// The login reply must not move the quote host away from the loopback server.
		assertEquals(HOST, AppConfig.quoteUrl);

		VersionResponse wrong = login("13800000001", "654321");
		assertTrue(wrong.getState() < 0);
		assertEquals("密码错误", wrong.getMessage());
	}

	@Test
	public void quoteIntradayAndKlineOfOneStockAgree() {
		AlertStock quote = quote(600036);
		assertEquals("招商银行", quote.name);
		assertTrue(quote.previousClose > 0);
		assertEquals(quote.price, quote.lastPrice);
		assertTrue(quote.lowPrice <= quote.price && quote.price <= quote.highPrice);
		assertTrue(quote.bidSide > 0 && quote.askSide > 0);
		assertTrue(quote.orderPrices[0] < quote.orderPrices[10]);

		// CBlockCurChart.onStop
		ReportRequest minuteRequest = new ReportRequest();
		((MinuteResponse) minuteRequest.getResult()).setQuote(new AlertStock(600036, ""));
		minuteRequest.postData(AppConfig.quoteUrl);
		minuteRequest.submit();
		minuteRequest.run();
		Vector minutes = ((MinuteResponse) minuteRequest.getResult()).getMinutes();
		// The intraday series has 241 bars starting at minute 930, and its last price equals the
		// quote price, so both replies agree.
		assertEquals(241, minutes.size());
		assertEquals(930, ((MinuteBar) minutes.firstElement()).minute);
		assertEquals(quote.price, ((MinuteBar) minutes.lastElement()).price);

		// CBlockPicHis.onStop, day K-lines, with the indicators MDianJingQuote.initViews sets up
		AppConfig.initIndicatorGroups();
		// The 100 passed here is the bar count checked below.
		MinuteRequest klineRequest = new MinuteRequest(new VolIndicator(), (short) 100);
		KlinePacket packet = (KlinePacket) klineRequest.getResult();
		packet.setContext(new AlertStock(600036, ""));
		packet.setPeriod((byte) 0);
		klineRequest.postData(AppConfig.quoteUrl);
		klineRequest.writeBody();
		klineRequest.run();
		Vector bars = packet.getItems();
		assertEquals(100, bars.size());
		StockData last = (StockData) bars.lastElement();
		// The newest day bar closes at the quote price and carries the quote's last date.
		assertEquals(quote.price, last.close);
		assertEquals(quote.lastDate, last.time);
		assertTrue(((StockData) bars.firstElement()).time < last.time);
		// MA5 check: closes of 10, 11, 12, 13 and 14 sum to 60, and integer division by 5 gives
		// 12, which must equal prices[0] of the last bar.
		long sum = 0;
		for (int i = 1; i <= 5; i++) {
			sum += ((StockData) bars.get(bars.size() - i)).close;
		}
		assertEquals(sum / 5, last.prices[0]); // MA5
		assertEquals(quote.volume.toLong(), last.lows[0]); // volume
	}

	@Test
	public void ticksOrderSizesAndFundamentals() {
		// CBlockBargain.onStop
		DetailRequest ticks = new DetailRequest();
		((StockListResponse) ticks.getResult()).setStock(new AlertStock(600036, ""));
		ticks.postData(AppConfig.quoteUrl);
		ticks.send();
		ticks.run();
		Vector records = ((StockListResponse) ticks.getResult()).getItems();
		// The tick list runs from the latest trade backwards: the first is at 150000 and the last
		// is earlier.
		assertEquals(40, records.size());
		TradeRecord first = (TradeRecord) records.firstElement();
		TradeRecord lastTick = (TradeRecord) records.lastElement();
		assertEquals(150000, first.getTime());
		assertTrue(lastTick.getTime() < first.getTime());
		assertTrue(first.getPrice() > 0 && lastTick.getPrice() > 0);

		// CBlockOrderCount.onStop
		QuoteDetailRequest stats = new QuoteDetailRequest();
		((TradeStatsResponse) stats.getResult()).setStock(new AlertStock(600036, ""));
		stats.postData(AppConfig.quoteUrl);
		stats.submit();
		stats.run();
		TradeStatsResponse statsReply = (TradeStatsResponse) stats.getResult();
		// Market 1 is the value the server reports for this code.
		assertEquals(1, statsReply.getMarket());
		assertTrue(statsReply.getCount() > 0 && statsReply.getVolume() > 0);

		// CBlockJBM.onStart
		ProfileRequest profile = new ProfileRequest();
		((FinancialDataResponse) profile.getResult()).setStock(new AlertStock(600036, ""));
		profile.postData(AppConfig.quoteUrl);
		profile.submit();
		profile.run();
		FinancialDataResponse f10 = (FinancialDataResponse) profile.getResult();
		assertEquals("招商银行", f10.getStock().name);
		assertEquals(3680, f10.getValues()[1].toLong());
		// 市盈率 and 市净率 in hundredths: the market day's price over eps and over nav
		long price = quote(600036).price;
		// Truncating arithmetic: a price of 36800 gives 36800 * 100 / 3680 = 1000.
		assertEquals(price * 100 / 3680, f10.getValues()[4].toLong());
		assertEquals(price * 100 / 24150, f10.getValues()[5].toLong());
	}

	@Test
	public void quoteListOfTheWatchlist() {
		// MBaseAlertList.requestZxgQuote
		StockQueryRequest request = new StockQueryRequest();
		QuoteResponse response = (QuoteResponse) request.getResult();
		// The response is configured before send, as requestZxgQuote does; items come back in the
		// order of the code array, so index 1 is the second code.
		response.setKind(QuoteResponse.KIND_FIRST);
		response.markQuoteType();
		response.setProtocolType((short) 0);
		request.send((byte) 0, "自选股", 1, new int[] { 600036, 600519 });
		request.postData(AppConfig.quoteUrl);
		request.run();
		assertEquals(2, response.getItems().size());
		assertEquals("贵州茅台", response.getItems().get(1).name);
		assertTrue(response.getItems().get(1).price > 0);
	}

	@Test
	public void watchlistUploadsAndDownloads() {
		// The number getMinVersion returns after this login is passed as the session to every
		// watchlist request.
		int session = login("13800000002", "888888").getMinVersion();
		Vector<StockItem> codes = new Vector<StockItem>();
		codes.add(new StockItem(601318, "中国平安"));

		// MBaseModule.sendWatchlist, then YiCaiInfo.setupData
		assertTrue(subscribe(session, (short) 1, codes).contains(601318));
		// Sending the same list with mode 2 leaves the code out of the downloaded list, after mode
		// 1 put it in.
		assertFalse(subscribe(session, (short) 2, codes).contains(601318));
	}

	/**
	 * Uploads the list with the given mode and checks result code 0, then downloads the account's
	 * list and returns its goods ids.
	 */
	private static Vector<Integer> subscribe(int session, short mode, Vector<StockItem> codes) {
		SubscribeRequest up = new SubscribeRequest(session);
		up.send("13800000002", mode, codes);
		up.postData(AppConfig.quoteUrl);
		up.run();
		assertEquals(0, ((SelfSelectResponse) up.getResult()).getResultCode());

		SearchRequest down = new SearchRequest(session);
		down.setQuery("13800000002");
		down.postData(AppConfig.quoteUrl);
		down.run();
		Vector<Integer> result = new Vector<Integer>();
		for (Object item : ((WatchlistResponse) down.getResult()).getEntries()) {
			result.add(((StockItem) item).goodsId);
		}
		return result;
	}

	@Test
	public void newsListAndAlertSetAndReadBack() throws Exception {
		// Both hosts come from the app's string resources, so these calls reach whatever host
		// those resources name.
		String infoHost = RuntimeEnvironment.getApplication().getString(R.string.yicai_infoHost_getUrl);
		String alertHost = RuntimeEnvironment.getApplication().getString(R.string.alert_host);

		// MBaseModule.requestInfoList, 独家
		CachedHttpTask news = new CachedHttpTask();
		news.get(infoHost + "Infomation.aspx");
		UrlParams params = new UrlParams();
		params.addParam("", 1);
		params.addParam("type", 1);
		params.addParam("pageType", 0);
		params.addParam("date", "0");
		news.setParams(params);
		news.run();
		JSONArray items = new JSONObject(((CacheEntry) news.getResult()).getValue()).getJSONArray("");
		// The server's news list holds four items, and the first item's field T starts with 独家.
		assertEquals(4, items.length());
		assertTrue(items.getJSONObject(0).getString("T").startsWith("独家"));

		// MBaseModule registration, MAddAlertView.submit, MAddAlert.requestAlertDetail
		String idx = new JSONObject(text(alertHost + "alert_register?guid=g1&deviceId=d1")).getString("idx");
		// The idx from registration is carried by both the set call and the read-back call; value1
		// of 20.50 is read back as p1 of 20.5.
		JSONObject set = new JSONObject(text(alertHost + "alert_set?idx=" + idx
				+ "&stock=600036&type=1&value1=20.50&value2=4.11&reason=1&alarm=1"));
		assertEquals("预测提交成功", set.getString("m"));
		JSONArray read = new JSONObject(text(alertHost + "alert_good?idx=" + idx + "&stock=600036")).getJSONArray("o");
		assertEquals(1, read.length());
		assertEquals(20.5, read.getJSONObject(0).getDouble("p1"), 0.001);
	}

	/**
	 * Fetches a URL as text with TextRequest, run on the test thread.
	 */
	private static String text(String url) {
		TextRequest request = new TextRequest();
		request.get(url);
		request.run();
		return (String) request.getResult();
	}
}
