/*
 * Runs OperationQueue against the local server that TestSupport starts. One test enqueues a
 * TextRequest with retries and counts its success callbacks until cancelAll stops them, then
 * checks the same queue still runs a plain Runnable. The other checks that a finished task does
 * not disturb a task that is still blocked. AppConfig.refreshTime is a process-wide static, so
 * setUp lowers it to make repeats come quickly and tearDown puts the saved value back for later
 * tests.
 */
package com.galvizo.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.galvizo.TestSupport;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.yicai.AppConfig;

/** OperationQueue: a task runs once without stopping the others, a request with retries repeats until cancelAll, and the queue works again after it. */
@RunWith(RobolectricTestRunner.class)
public class OperationQueueTest {

	/**
	 * Bumped by onReply, which the request calls back by name on each success.
	 */
	private int replies;
	/**
	 * Holds AppConfig.refreshTime as it was before setUp, so tearDown can restore it.
	 */
	private int savedMaxItems;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		savedMaxItems = AppConfig.refreshTime;
		AppConfig.refreshTime = 1; // the refresh period in seconds that repeating requests take
	}

	@After
	public void tearDown() {
		AppConfig.refreshTime = savedMaxItems;
	}

	void onReply(TextRequest request) {
		replies++;
	}

	@Test
	public void enqueueRepeatsUntilCancelAll() throws Exception {
		OperationQueue queue = new OperationQueue();
		TextRequest request = new TextRequest();
		request.get("http://127.0.0.1:18766/info/fxts.html");
		// Flags 3 are 1 | 2 of the cache flags that HttpRequestTest covers: nothing is saved and
		// the cache is never read, so every reply comes from the network.
		request.setFlags(3);
		request.setSuccessCallback(this, "onReply");
		// With a retry set, the queue sends the request again and again, so two replies prove that
		// it repeats.
		request.setRetries(1);
		queue.enqueue(request);
		TestSupport.waitUntil(() -> replies >= 2);

		queue.cancelAll();
		// Lets a reply already in flight land, then flushes the main looper, so afterCancel counts
		// everything sent before the cancel.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		int afterCancel = replies;
		// 1.5 s is longer than the one-second refresh period set in setUp, so a repeat that
		// survived cancelAll would have added a reply by now.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(afterCancel, replies);

		CountDownLatch ran = new CountDownLatch(1);
		// A new task must still run within 5 s, so cancelAll leaves the queue usable.
		queue.enqueue(ran::countDown);
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void aFinishedTaskLeavesTheOthersRunning() throws Exception {
		OperationQueue queue = new OperationQueue();
		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch slowDone = new CountDownLatch(1);
		// If the queue interrupted this task when the quick one finished, the catch would swallow
		// it, slowDone would never count down, and the final await would fail.
		queue.enqueue(() -> {
			try {
				release.await();
				slowDone.countDown();
			} catch (InterruptedException e) {
				// stopped by the queue
			}
		});
		CountDownLatch quickDone = new CountDownLatch(1);
		queue.enqueue(quickDone::countDown);
		assertTrue(quickDone.await(5, TimeUnit.SECONDS));
		Thread.sleep(300); // the queue hears that the quick task finished
		release.countDown();
		assertTrue(slowDone.await(5, TimeUnit.SECONDS));
	}
}
