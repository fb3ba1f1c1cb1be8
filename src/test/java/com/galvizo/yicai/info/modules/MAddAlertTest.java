/*
 * Walks one alert through its whole round trip: log in, open the add screen from the calendar,
 * search a stock code and pick it, drag the alert line on its drawn chart, submit, and return to
 * the calendar. The home controller is paused while MAddAlert is in front and resumed afterwards,
 * so AlertHome goes through its return path. The checks tie the screens together: the price and
 * change shown while dragging must reappear on the calendar card, and a tap on that card must
 * start MDianJingQuote for the same stock id.
 */
package com.galvizo.yicai.info.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvizo.TestSupport;
import com.galvizo.clock.R;
import com.galvizo.yicai.AlertGood;
import com.galvizo.yicai.ctrl.AlertPopup;
import com.galvizo.yicai.info.AlertHome;
import com.galvizo.yicai.info.AlertHomeTest;

import cn.galvizo.wlw.CalendarDay;
import cn.galvizo.wlw.MCalendarView;
import cn.galvizo.wlw.MAddAlertView;

/** Job 4: an alert set on a stock's chart reaches the server and comes back on the calendar. */
@RunWith(RobolectricTestRunner.class)
public class MAddAlertTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSavedState();
		TestSupport.startServer();
	}

	@Test
	public void alertSetOnTheChartShowsOnTheCalendar() throws Exception {
		ActivityController<AlertHome> homeCtl = AlertHomeTest.loginAndOpenHome("860000000000041");
		AlertHome home = homeCtl.get();
		home.findViewById(R.id.alert_home_menu_add).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Pauses the home screen while MAddAlert is in front; the resume below then takes
		// AlertHome through its return path.
		homeCtl.pause();
		MAddAlert add = Robolectric.buildActivity(MAddAlert.class, intent).setup().get();

		// search by code, pick the stock, its chart loads
		((EditText) add.findViewById(R.id.yicai_info_search_edt)).setText("600036");
		// The text set above drives the search; its rows are laid out so row 0 can be tapped.
		ListView results = (ListView) add.findViewById(R.id.yicai_info_search_list);
		shadowOf(results).populateItems();
		assertTrue(shadowOf(results).performItemClick(0));
		MAddAlertView alertView = (MAddAlertView) add.findViewById(R.id.addAlert);
		// visible becomes true once the chosen stock's chart has loaded.
		TestSupport.waitUntil(() -> alertView.visible);

		// drag the alert line up the drawn chart; the popup shows the price under it
		View root = add.getWindow().getDecorView();
		// Drawing the window into a bitmap makes the chart measure and draw itself, so the touch
		// coordinates below land on a drawn line.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		long t = SystemClock.uptimeMillis();
		View chart = add.findViewById(R.id.flipper_three);
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 120, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 90, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 160, 60, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 160, 60, 0));
		EditText price = (EditText) add.findViewById(R.id.alert_edt_alertprice);
		// Keeps redrawing while it waits, so the chart gets the chance to redraw the moved line
		// and fill the price field.
		TestSupport.waitUntil(() -> {
			root.draw(new Canvas(screen));
			return price.getText().length() > 0;
		});
		// The dragged price, compared later with the calendar card's price to within 0.001.
		float dragged = Float.parseFloat(price.getText().toString());
		String change = ((TextView) add.findViewById(R.id.alert_alertzdf)).getText().toString();
		ViewGroup toolBar = (ViewGroup) add.findViewById(R.id.alert_toolbar);
		// The toolbar's last child submits the alert.
		toolBar.getChildAt(toolBar.getChildCount() - 1).performClick();
		// The popup appears only after the reply, so the test waits for it before reading its
		// message.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertPopup);
		assertEquals("预测提交成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_popup_message)).getText().toString());

		// back on the calendar: today carries the alert, its card names the stock
		homeCtl.resume();
		View updating = home.findViewById(R.id.alert_home_lv_headerView);
		// Runs the main-looper work queued by the resume, which shows the updating header until
		// the reload hides it.
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.waitUntil(() -> updating.getVisibility() == View.GONE);
		// a first, empty month stepped the calendar back a month: 今天 brings today's month again
		AlertHomeTest.titleButton(home, "今天").performClick();
		MCalendarView calendar = (MCalendarView) home.findViewById(R.id.calendar);
		ListView cards = (ListView) home.findViewById(R.id.calendar_lv);
		CalendarDay today = new CalendarDay(new Date(), 0, 0);
		// Needs today's cell in the calendar and a last card whose goodlist is non-empty, since
		// the cards can appear before their goods do.
		TestSupport.waitUntil(() -> calendar.indexOfCell(today) >= 0 && cards.getAdapter().getCount() > 0
				&& !((List) ((Map) cards.getAdapter().getItem(cards.getAdapter().getCount() - 1)).get("goodlist")).isEmpty());
		// The newest card is the adapter's last item, a map holding its goods under "goodlist".
		List goods = (List) ((Map) cards.getAdapter().getItem(cards.getAdapter().getCount() - 1)).get("goodlist");
		assertEquals("招商银行", ((AlertGood) goods.get(0)).goodsName);
		assertEquals(dragged, ((AlertGood) goods.get(0)).getAlertPrice(), 0.001f);

		// its card (drawn: the first stock sits 37..56 px down it) opens the quote screen of that stock
		while (shadowOf(home).getNextStartedActivity() != null) {
			// the screens started before (the add screen's help overlay)
		}
		View homeRoot = home.getWindow().getDecorView();
		// the card shows the change the add screen showed
		assertTrue(change, TestSupport.texts(homeRoot).contains("涨跌幅：" + change));
		// The last child is the newest card; a tap at y 46 falls inside the first stock's band
		// from 37 to 56 px.
		View card = cards.getChildAt(cards.getChildCount() - 1);
		t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, card.getWidth() / 2, 46, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, card.getWidth() / 2, 46, 0));
		Intent quote = shadowOf(home).getNextStartedActivity();
		assertEquals(MDianJingQuote.class.getName(), quote.getComponent().getClassName());
		// key_goodsids carries the stock ids, and the first must be the stock the alert was set
		// on.
		assertEquals(600036, quote.getIntegerArrayListExtra("key_goodsids").get(0).intValue());
	}
}
