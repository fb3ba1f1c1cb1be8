package com.galvizo.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.galvizo.TestSupport;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.net.cache.MemoryCache;
import com.galvizo.net.cache.serial.ObjectSerializer;

/**
 * HttpRequest.run's cache flags: 1 don't save, 2 never read the cache, 4 fall back to the cache
 * on failure, 8 stop after a cache hit; what each run delivers to the callbacks, in order.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	private static final String LIVE = "http://127.0.0.1:18766/info/";
	private static final String DEAD = "http://127.0.0.1:1/info/fxts.html";

	private final List<String> events = new ArrayList<String>();
	private MemoryCache cache;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		cache = new MemoryCache();
	}

	void onSuccess(TextRequest request) {
		// The first delivery shows where its value came from. The callback clears the from-cache
		// mark, and run() here queues every message before any is handled, so a later success is
		// only counted.
		events.add(events.isEmpty() ? (request.isFromCache() ? "cache:" : "net:") + request.getResult() : "ok");
	}

	void onError(TextRequest request) {
		events.add("error");
	}

	private List<String> run(String url, int flags) {
		events.clear();
		TextRequest request = new TextRequest();
		request.get(url);
		request.setFlags(flags);
		request.setCache(cache);
		request.setSuccessCallback(this, "onSuccess");
		request.setErrorCallback(this, "onError");
		request.run();
		shadowOf(Looper.getMainLooper()).idle();
		return new ArrayList<String>(events);
	}

	private String key(String url) {
		TextRequest request = new TextRequest();
		request.get(url);
		return request.getCacheKey();
	}

	@Test
	public void cacheFlags() {
		List<String> fetched = run(LIVE + "fxts.html", 2);
		assertEquals(1, fetched.size());
		assertTrue(fetched.get(0).startsWith("net:") && fetched.get(0).contains("风险提示"));
		assertEquals(fetched.get(0).substring(4), cache.load(key(LIVE + "fxts.html"), ObjectSerializer.getInstance()));

		run(LIVE + "yhxy.html", 1 | 2);
		assertNull(cache.load(key(LIVE + "yhxy.html"), ObjectSerializer.getInstance()));

		cache.store(key(DEAD), "cached", ObjectSerializer.getInstance());
		assertEquals(List.of("cache:cached", "error"), run(DEAD, 0));
		assertEquals(List.of("cache:cached"), run(DEAD, 8));
		assertEquals(List.of("cache:cached", "ok"), run(DEAD, 4));
		assertEquals(List.of("error"), run(DEAD, 2 | 4));
	}
}
