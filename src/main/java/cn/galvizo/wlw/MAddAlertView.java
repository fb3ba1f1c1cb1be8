/*
 * A trend-chart overlay that lets the user pick a predicted price by moving a pointer, then submit
 * it as a price alert. The pointer position given to setPointerX and setPointerY drives onDraw,
 * which draws a flag, a nine-patch popup with a close button and a down arrow, and then either a
 * timed hint or the inflated editing content placed inside the popup. updateChangeViews compares
 * typed prices with the chart stock's previous close to set alertType and percentValue.
 * submitAlert sends these values with the user and stock ids as a queued GET request, and
 * onSubmitAlertSuccess shows the server's message in a popup. bindViews must run after the child
 * views exist, because most view fields stay null until then.
 */
package cn.galvizo.wlw;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.graphics.RectUtil;
import com.galvizo.clock.R;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.ctrl.AlertPopup;
import com.galvizo.yicai.ctrl.CTrlPichisAreaComplexTrend;
import com.galvizo.yicai.data.PriceFormatter;
import com.galvizo.yicai.info.views.VEditBox;
import com.galvizo.yicai.info.views.VToolBar;

import org.json.JSONException;
import org.json.JSONObject;

public class MAddAlertView extends RelativeLayout {
	/**
	 * Gates all drawing in onDraw; setPointerY forces it on and setPopupVisible sets it either
	 * way.
	 */
	public boolean visible;
	/**
	 * Chooses the red flag bitmap when true and the green one otherwise.
	 */
	public boolean isUp;

	/**
	 * Popup size in pixels, read from dimension resources in initResources; zero until then.
	 */
	private float popupWidth;

	private float popupHeight;

	/**
	 * Offsets that place the flag bitmap so its tip sits on the pointer; derived from the red
	 * flag's size.
	 */
	private float flagOffsetX;
	private float flagOffsetY;

	/**
	 * Pixel gap kept from the right edge; it is also half the side of the square close button.
	 */
	private final int margin;

	private Bitmap arrowDownBitmap;

	private NinePatch bgNinePatch;

	private Paint paint;

	private Bitmap closeBitmap;

	private Bitmap greenFlagBitmap;
	private Bitmap redFlagBitmap;
	/**
	 * Pointer position as [x, y] in chart coordinates; a y of zero or less suppresses drawing.
	 */
	private float[] pointerPos;;

	/**
	 * Rebuilt on each popup draw and cleared when the popup is hidden; onTouchEvent hit-tests it
	 * only while non-null.
	 */
	private Rect closeButtonRect;

	private ProgressDialog progressDialog;

	public boolean addMode;
	private VToolBar toolBar;
	/**
	 * The last URL sent; an identical resubmission is refused with a toast instead of being
	 * queued.
	 */
	private String lastRequestUrl;

	private View contentView;
	TextView changeValueView;

	TextView changePercentView;

	String priceValue;
	String percentValue;

	/**
	 * Sent as the alarm parameter; alertType starts at -1 and becomes 1 (rising) or 2 (falling) in
	 * updateChangeViews, and submitAlert rejects any negative value.
	 */
	private int alarmType;
	int alertType;
	private String reason;
	private final String title;
	private boolean editBoxShown;
	/**
	 * Delay before AddAlertRefreshTask runs after the hint text is drawn.
	 */
	private final long hideDelayMs;
	public boolean showHint;
	EditText alertPriceEdit;
	VEditBox editBox;
	/**
	 * Reused by onDraw to format the pointer's price to two decimals.
	 */
	private PriceFormatter quote;

	/**
	 * Set when the pointer's y moves; the next draw then pushes the pointer price into the edit
	 * field, and the next touch closes the edit box.
	 */
	boolean needsUpdate;

	CTrlPichisAreaComplexTrend chartView;

	TextView typeView;

	/**
	 * Both constructors set identical defaults and must be kept in step; initResources runs last
	 * because it overwrites the flag offsets and popup size.
	 */
	public MAddAlertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.visible = true;
		this.isUp = true;

		this.popupWidth = 0;
		this.popupHeight = 0;
		this.flagOffsetX = 0;
		this.flagOffsetY = 0;

		this.alarmType = 1;
		this.alertType = -1;
		this.reason = "";

		this.title = "移动设置预测价格";
		this.hideDelayMs = 2000;

		this.quote = new PriceFormatter(null);

		this.margin = 20;

		this.paint = new Paint(Paint.FILTER_BITMAP_FLAG
				| Paint.ANTI_ALIAS_FLAG);

		this.pointerPos = new float[2];;

		this.closeButtonRect = null;

		this.progressDialog = null;
		this.addMode = true;
		this.showHint = true;

		initResources();
	}

	public MAddAlertView(Context context) {
		super(context);

		this.visible = true;
		this.isUp = true;

		this.popupWidth = 0;
		this.popupHeight = 0;
		this.flagOffsetX = 0;
		this.flagOffsetY = 0;

		this.alarmType = 1;
		this.alertType = -1;
		this.reason = "";

		this.title = "移动设置预测价格";
		this.hideDelayMs = 2000;

		this.quote = new PriceFormatter(null);

		this.margin = 20;

		this.paint = new Paint(Paint.FILTER_BITMAP_FLAG
				| Paint.ANTI_ALIAS_FLAG);

		this.pointerPos = new float[2];

		this.closeButtonRect = null;

		this.progressDialog = null;
		this.addMode = true;
		this.showHint = true;

		initResources();
	}

	/**
	 * In add mode the toolbar gets the save button, otherwise the add button.
	 */
	public final void bindViews() {
		toolBar = ((VToolBar) findViewById(R.id.alert_toolbar));
		if (toolBar != null) {
			if (!addMode)
				setupAddButton();
			else
				setupSaveButton();
		}
		// Looked up from the root view, so the chart must sit in the same window hierarchy; if it
		// is missing, chartView is null and onDraw draws nothing.
		chartView = (CTrlPichisAreaComplexTrend) (this.getRootView()
				.findViewById(R.id.flipper_three_area));

		contentView = this.findViewById(R.id.alert_add_content);

		typeView = (TextView) this.findViewById(R.id.alert_type);

		changeValueView = (TextView) this.findViewById(R.id.alert_alertzde);

		changePercentView = (TextView) this.findViewById(R.id.alert_alertzdf);

		alertPriceEdit = (EditText) this.findViewById(R.id.alert_edt_alertprice);
		if (alertPriceEdit != null) {
			alertPriceEdit.setOnTouchListener(new AddAlertTouchListener(this));

			alertPriceEdit.addTextChangedListener(new AddAlertTextWatcher(this));
		}
	}

	/**
	 * Updates the direction and change views from the entered price,
	 * compared with the chart's reference price. Unparsable input is ignored.
	 */
	void updateChangeViews(String priceText) {
		try {
			// The base price is the stock's previous close rounded to two decimals through the
			// formatter and parsed back, so the change is measured against the displayed value.
			PriceFormatter formatter = new PriceFormatter(null);
			formatter.decimals = 2;
			formatter.value = chartView.getStock().previousClose;
			float basePrice = Float.parseFloat(formatter.format());
			float price = Float.parseFloat(priceText);
			// Both values are rounded to two decimals. Example: base 10.00 and price 10.57 give
			// change 0.57 and percent round(0.057 * 10000) / 100 = 5.7.
			float change = Math.round((price - basePrice) * 100.0F) / 100.0F;
			float percent = Math.round(change / basePrice * 10000.0F) / 100.0F;
			// A price equal to the base counts as rising.
			if (basePrice > price) {
				// falling
				alertType = 2;
				typeView.setText("看跌");
				typeView.setTextColor(Color.GREEN);
				if (changeValueView != null) {
					changeValueView.setTextColor(Color.GREEN);
				}
				if (changePercentView != null) {
					changePercentView.setTextColor(Color.GREEN);
				}
			} else {
				// rising
				alertType = 1;
				typeView.setText("看涨");
				typeView.setTextColor(Color.RED);
				if (changeValueView != null) {
					changeValueView.setTextColor(Color.RED);
				}
				if (changePercentView != null) {
					changePercentView.setTextColor(Color.RED);
				}
			}
			percentValue = String.valueOf(percent);
			if (changeValueView != null) {
				changeValueView.setText(String.valueOf(change));
			}
			if (changePercentView != null) {
				changePercentView.setText(String.valueOf(percentValue) + "%");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Neither pointer setter invalidates the view, so callers must request a redraw themselves.
	 */
	public final void setPointerY(float y) {
		needsUpdate = true;
		visible = true;
		this.pointerPos[1] = y;
	}

	public final void setPointerX(float x) {
		this.pointerPos[0] = x;
	}

	/**
	 * Hiding or showing also drops the edit box and clears the close button rectangle, so stale
	 * touches cannot hit it; outside add mode the toolbar reverts to the add button.
	 */
	public final void setPopupVisible(boolean v) {
		this.visible = v;
		setContentVisible(this.visible);

		removeEditBox();

		this.closeButtonRect = null;
		if (!addMode)
			this.resetToolBar();
		this.invalidate();
	}

	public final void setToolBarVisible(boolean show) {
		if (show)
			toolBar.setVisibility(View.VISIBLE);
		else {
			removeEditBox();
			visible = false;
			toolBar.setVisibility(View.INVISIBLE);
			this.setPopupVisible(false);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first touch after the pointer moves closes any open edit box.
		if (needsUpdate) {
			needsUpdate = false;
			if (editBoxShown) {
				removeEditBox();
			}
		}
		boolean retVal = false;
		if (closeButtonRect != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// The hit area is an enlarged copy of the close button from RectUtil.resizeRect,
				// which makes the small button easier to tap.
				Rect r = RectUtil.resizeRect(closeButtonRect, 10, 6);
				if (r.contains((int) ev.getX(), (int) ev.getY())) {
					setPopupVisible(false);
					retVal = true;
				}
			}

		}

		// True only when the close button was hit, so every other touch is left unconsumed.
		return retVal;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws only when visible, the pointer lies below the chart's top and the chart is on
		// screen.
		if (visible
				&& pointerPos[1] > 0
				&& this.chartView != null
				&& this.chartView.isShown()) {

			Paint p = paint;
			p.setAntiAlias(true);
			p.setFilterBitmap(true);

			int[] loc = new int[2];
			this.getLocationOnScreen(loc);
			Rect editRect = null;
			if (this.editBox != null) {
				editRect = new Rect();
				this.editBox.getGlobalVisibleRect(editRect);
			}
			Rect chartRect = new Rect();
			if (this.chartView != null) {
				this.chartView.getGlobalVisibleRect(chartRect);
			}

			int[] location = new int[2];
			this.getLocationOnScreen(location);

			// Converts the pointer y from chart coordinates into this view's coordinates. Example:
			// chart top 300, pointer y 120 and view top 250 give flagY 170.
			float flagY = pointerPos[1];
			float chartTop = (chartRect.top > 0) ? chartRect.top : 0;
			flagY = chartTop + flagY - location[1];
			float flagX = pointerPos[0];

			// Starts as the flag's top edge; the popup is stacked above it.
			float popupBottom = flagY - this.flagOffsetY;

			// Keeps the flag bitmap from running past the right edge.
			if (flagX + this.redFlagBitmap.getWidth() > getRight()) {
				flagX = getRight() - this.redFlagBitmap.getWidth();
			}
			canvas.drawBitmap(this.isUp ? this.redFlagBitmap
					: this.greenFlagBitmap, flagX - this.flagOffsetX, popupBottom, p);

			// One third of the popup height, used both as the gap between popup and flag and as
			// the arrow's size.
			int adject = (int) (this.popupHeight / 3);
			float halfW = popupWidth / 2;
			// If the edit box would cover the popup, the popup is moved up above it.
			if (editRect != null && editRect.top < (flagY + adject)) {
				popupBottom = editRect.top - this.popupHeight * 2;
			}
			int pleft = (int) (flagX - halfW);
			// Example: flagX 200, width 300, height 120 and popupBottom 500 give adject 40 and the
			// rectangle (50, 340, 350, 460).
			int ptop = (int) (popupBottom - popupHeight - adject);
			Rect rect = new Rect(pleft, ptop, (int) (flagX + halfW),
					(int) (popupBottom - adject));

			// Shifts the popup left so it keeps margin from getRight(), then right so it does not
			// start before getLeft().
			if (rect.right + this.margin > getRight()) {
				rect.offset(getRight() - rect.right - this.margin, 0);
			}
			if (rect.left < getLeft()) {
				rect.offset(getLeft() - rect.left, 0);
			}
			if (bgNinePatch != null)
				bgNinePatch.draw(canvas, rect);
			// A 2*margin square centred on the popup's top-right corner; onTouchEvent hit-tests
			// this same rectangle.
			closeButtonRect = new Rect(rect.right - margin, rect.top - margin,
					rect.right + margin, rect.top + margin);
			canvas.drawBitmap(closeBitmap, null, closeButtonRect, p);

			// The arrow is a 2*adject wide square under the popup, centred on flagX, nudged right
			// by the arrow's width near the left side or left by 2*margin near the right side.
			int dtop = rect.bottom;
			int dleft = (int) (flagX - adject);
			int dright = (int) (flagX + adject);
			int dbottom = rect.bottom + adject;

			Rect dist = new Rect(dleft, dtop, dright, dbottom);
			if (dist.left < (rect.left + adject)) {
				dist.offset(arrowDownBitmap.getWidth(), 0);
			}
			if (dist.right > (rect.right - margin)) {
				dist.offset(-this.margin * 2, 0);
			}
			canvas.drawBitmap(arrowDownBitmap, null, dist, p);

			// Each draw in hint mode writes the title, hides the editing content and posts another
			// delayed refresh task.
			if (showHint) {
				float size = 30;
				p.setTextSize(size);
				p.setColor(Color.WHITE);
				float strW = p.measureText(this.title);

				// Ascent is negative, so this is the glyph height; adding half of it centres the
				// text vertically on the popup.
				float strH = -p.descent() - p.ascent();
				canvas.drawText(this.title, rect.centerX() - strW / 2, rect.centerY()
						+ strH / 2, p);
				setContentVisible(false);
				new android.os.Handler().postDelayed(new AddAlertRefreshTask(
						this), this.hideDelayMs);

			} else {
				int precision = 2;
				quote.decimals = precision;
				// The price comes from the raw pointer y in chart coordinates; it is passed on
				// only when needsUpdate is set, so other redraws keep the user's text.
				quote.value = this.chartView.pixelToPriceAt(pointerPos[1]);
				if (this.needsUpdate)
					this.showEditorAt(rect, this.quote.format());
				else
					this.showEditorAt(rect, null);
			}

		}
	}

	@Override
	public void postInvalidate() {
		super.postInvalidate();
	}

	/**
	 * Positions the content directly at the popup rectangle, outside the normal layout pass.
	 */
	private void showEditorAt(Rect rect, String newText) {
		if (contentView != null) {

			setContentVisible(true);

			contentView.layout(rect.left, rect.top, rect.right, rect.bottom);

			// Text is replaced only while the edit box is closed and the new text is non-empty;
			// the cursor then moves to the end.
			if (!this.editBoxShown) {
				if (newText != null && this.alertPriceEdit != null) {
					if (newText != null && newText.length() > 0) {
						this.alertPriceEdit.setText(newText);
						this.alertPriceEdit.setSelection(this.alertPriceEdit
								.getText().length());
					}
				}
			}
		}
	}

	private void setContentVisible(boolean visible) {
		if (contentView != null) {
			if (visible)
				contentView.setVisibility(View.VISIBLE);
			else
				contentView.setVisibility(View.INVISIBLE);
		}
	}

	public final void resetToolBar() {
		this.toolBar.clearToolItems();
		setupAddButton();
	}

	private void setupAddButton() {
		TextView addButton = this.toolBar.addToolItem(getResources().getString(
				R.string.alert_home_menu_add), -1,
				new AddAlertConfirmClickListener(this));
		addButton.setTextColor(Color.WHITE);
		addButton.getPaint().setFakeBoldText(true);
		addButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.alert_home_add, 0, 0, 0);
	}

	private void setupSaveButton() {
		TextView btn = toolBar.addToolItem("　　保存　　",
				R.drawable.alert_btn_finish, new AddAlertSubmitClickListener(this));
		btn.setTextColor(Color.WHITE);
		btn.getPaint().setFakeBoldText(true);
	}

	public final void switchToolBarToSave() {
		toolBar.clearToolItems();
		setupSaveButton();
	}

	/**
	 * Handles key-down events only. Digits map to '0'-'9' and letters to upper-case 'A'-'Z'; any
	 * other key keeps the char value of -1, which fails every range, so it falls through to delete
	 * or confirm handling.
	 */
	public static void dispatchKeyToEditBox(VEditBox editBox, int keyCode,
			KeyEvent msg) {
		int keyAction = msg.getAction();
		char keyChar;
		int num;

		if (keyAction == KeyEvent.ACTION_DOWN) {

			keyChar = (char) -1;

			// If character key was pressed, add it to the string.
			if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
				num = keyCode - KeyEvent.KEYCODE_0;
				keyChar = (char) ('0' + num);
			} else if (keyCode >= KeyEvent.KEYCODE_A
					&& keyCode <= KeyEvent.KEYCODE_Z) {
				num = keyCode - KeyEvent.KEYCODE_A;
				keyChar = (char) ('A' + num);
			}

			if ((keyChar >= '0' && keyChar <= '9')
					|| (keyChar >= 'a' && keyChar <= 'z')
					|| (keyChar >= 'A' && keyChar <= 'Z')) {
				String input = new String(new char[]{keyChar});

				if (editBox != null) {
					editBox.insertText(input);
				}

			} else {
				// CLEAR and DEL delete one character; ENTER and DPAD_CENTER confirm the edit box.
				if (keyCode == KeyEvent.KEYCODE_CLEAR
						|| keyCode == KeyEvent.KEYCODE_DEL) {
					if (editBox != null) {
						editBox.deleteChar();
					}

				} else if (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
					if (editBox != null) {
						editBox.performOk();
					}

				}
			}

		}
	}

	/**
	 * Decodes all popup bitmaps and reads the popup size; onDraw relies on these being non-null.
	 */
	private void initResources() {
		arrowDownBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.alert_add_popupwin_arraydown);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.alert_add_popupwin);
		// The nine-patch chunk lets the background stretch to any popup rectangle.
		bgNinePatch = new NinePatch(bmp, bmp.getNinePatchChunk(), null);

		if (closeBitmap == null)
			closeBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.alert_add_close);

		greenFlagBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.alert_flag_g);

		redFlagBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.alert_flag_r);

		// Depends on redFlagBitmap being decoded first. A flag 40x50 gives offsets 5.2 and 47.
		this.flagOffsetX = (redFlagBitmap.getWidth() * 0.13f);
		this.flagOffsetY = (redFlagBitmap.getHeight() * 0.94f);

		this.popupWidth = getResources().getDimension(
				R.dimen.alert_add_width);
		this.popupHeight = getResources().getDimension(
				R.dimen.alert_add_height);

	}

	/**
	 * removeEditBox sets editBox to null, so each call builds a new VEditBox. The system keyboard
	 * is hidden for the field and replaced by this box, aligned to the bottom.
	 */
	public final void showEditBox(EditText editText) {
		removeEditBox();
		this.editBoxShown = true;
		// Cleared so the next touch does not close the box that was just opened.
		this.needsUpdate = false;
		if (editBox == null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

			editBox = VEditBox.create(getContext(), 2);
			LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			editBox.setLayoutParams(p);

			editBox.setOnKeyListener(new AddAlertKeyListener(this));

			editBox.setOnClickListener(new AddAlertNoOpClickListener(
					this));

			editBox.setOkListener(new AddAlertDismissClickListener(this));

			editBox.setCloseListener(new AddAlertCallbackAdapter(this));
		}

		if (editBox != null) {
			editBox.bindEditText(editText, 10);
		}

		// The box is added whether it is new or not; removeEditBox runs first, so it is never
		// added twice.
		this.addView(editBox);
	}

	public final void removeEditBox() {
		this.editBoxShown = false;
		if (editBox != null) {
			removeView(editBox);
			editBox = null;
		}
	}

	/**
	 * Checks run in order: a logged-in user, then a stock id and alertType of zero or more, then
	 * non-empty priceValue and percentValue; a literal "null" string counts as empty.
	 */
	public final void submitAlert() {
		boolean canSend = true;
		String msg = "请先登录后再试";
		int stockObjectId = -1;
		// userId is sent as the user idx. Null or "-1" blocks the submit with the login
		// prompt.
		if (AppConfig.userId != null && !AppConfig.userId.equals("-1")) {
			if (chartView.getStock() != null) {
				stockObjectId = chartView.getStock().goodsId;
			}

			// Each failed check shows the same enter-price prompt.
			if (stockObjectId < 0 || alertType < 0) {
				canSend = false;

				msg = "请输入预测价格";
			} else if (priceValue == null || priceValue.toLowerCase().equals("null")
					|| priceValue.length() <= 0) {
				canSend = false;

				msg = "请输入预测价格";
			} else if (percentValue == null
					|| percentValue.toLowerCase().equals("null")
					|| percentValue.length() <= 0) {
				canSend = false;

				msg = "请输入预测价格";
			}
		} else {
			canSend = false;
		}
		if (canSend) {
			String url = getResources().getString(R.string.alert_host);
			url += getResources().getString(R.string.alert_set);
			url += "?idx=";// 用户Idx
			url += AppConfig.userId;
			url += "&stock=";// 股票objectId
			url += stockObjectId;
			url += "&type=";// 预警类型
			url += alertType;
			url += "&value1=";// 价格
			url += priceValue;

			url += "&value2=";// 百分比
			url += percentValue;

			url += "&reason=";// 原因
			url += reason;

			url += "&alarm=";// 动作
			url += alarmType;

			// Refuses a request identical to the last one, so the same alert cannot be sent twice
			// in a row.
			if (lastRequestUrl != null && lastRequestUrl.equals(url)) {
				Toast.makeText(this.getContext(), "请选择预测价格再提交!", Toast.LENGTH_LONG)
						.show();
			} else {
				// The first call only creates the dialog without showing it; later calls show the
				// existing one.
				if (progressDialog == null) {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(this.getContext());
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setCancelable(true);
						progressDialog.setMessage("正在请求数据...");
						progressDialog.setCanceledOnTouchOutside(true);
						progressDialog.setCancelable(true);
					}

					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} else {
					this.progressDialog.show();
				}
				// Recorded before the request is queued, so a failed request still blocks an
				// identical retry.
				lastRequestUrl = url;
				TextRequest req = new TextRequest();
				req.get(url);
				// Success and error share one handler, so the user always gets a message popup.
				req.setSuccessCallback(this, "onSubmitAlertSuccess");
				req.setErrorCallback(this, "onSubmitAlertSuccess");
				OperationQueue.getInstance().enqueue(req);
			}
		} else {
			Toast.makeText(this.getContext(), msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the server's "m" message when the response parses as JSON with that key, otherwise the
	 * default failure text.
	 */
	public void onSubmitAlertSuccess(TextRequest request) {
		String m = "提交失败。";
		if (request != null) {
			Object d = request.getResult();
			if (d != null) {
				try {
					// The result is cast to String; bad JSON is logged and the default message
					// kept.
					JSONObject jsObj = new JSONObject((String) d);
					if (jsObj.has("m")) {
						m = jsObj.getString("m");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (progressDialog != null)
			progressDialog.dismiss();
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		if (inflater != null) {
			ViewGroup parent = (ViewGroup) inflater.inflate(
					R.layout.calertdialogl, null);
			AlertPopup popup = new AlertPopup(this.getContext(), parent,
					0.3f);
			popup.show();
			popup.setTitle("温馨提示");
			popup.setMessage(m);
			popup.setCancelable(true);
			popup.setCancelListener(null);
			popup.setConfirmListener(null);
			// After 1.5 seconds AddAlertSubmitTask runs with this popup.
			new Handler().postDelayed(new AddAlertSubmitTask(this, popup), 1500);
		}
	}
}
