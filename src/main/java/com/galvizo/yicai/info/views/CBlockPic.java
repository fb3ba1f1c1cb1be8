/*
 * Base view for drawn quote panels. It keeps price levels, value arrays and touch or scroll state
 * for subclasses, and turns raw touch events into calls on overridable hooks. onTouchEvent routes
 * down, move and up-type actions to onDown, onMove and onTouchUp, which here do nothing and return
 * false. Unconsumed events go to a GestureDetector bound to a PicGestureListener, then to the
 * superclass. measureMaxWidth sizes a label column from levelPrices, amounts and formatType, and
 * the split helpers cut a range into evenly spaced points.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.data.PriceFormatter;

public class CBlockPic extends VPicquoteBase {

	protected static int defaultValue = 111;

	protected boolean touchEnabled = false;

	protected int[] levelPrices = new int[5];// 五个价位
	protected long[] amounts = new long[3];
	protected long[] startValues = new long[3];
	protected int[] levelSizes = new int[5];
	protected long[] prevValues = new long[3];

	protected long[] nextValues = new long[3];

	public boolean dragging = false;

	protected long[] lowValues = new long[3];

	protected long[] highValues = new long[3];

	protected int currentIndex = 0;

	protected boolean autoScroll = true;

	protected short formatType = 5;// 格式化类型

	protected boolean enabled = true;

	protected float downX = 0;

	protected float downY = 0;

	protected float lastX = 0;

	protected float lastY = 0;

	protected float startX = 0;

	protected float startY = 0;

	protected float moveX = 0;

	protected float moveY = 0;

	protected float scale = 0;

	protected float offsetX = 0;

	protected float offsetY = 0;

	protected float velocity = 0;

	protected int pointsPerScreen = 240;// 每屏的数据量

	protected int startIndex = 0;

	protected int selectedIndex = -1;

	protected byte mode = 1;

	protected byte state = 0;

	protected Rect clipRect = new Rect();

	protected Rect drawRect = new Rect();

	protected boolean visible = true;

	protected FrameLayout container = null;

	Paint paint = new Paint();

	Handler handler = new Handler();

	private GestureDetector gestureDetector;

	public CBlockPic(Context context) {
		super(context);
		this.setLongClickable(true);
		this.setFocusable(true);
		// Both constructors do the same setup; the gesture listener is bound to this view.
		if (this.gestureDetector == null) {
			this.gestureDetector = new GestureDetector(new PicGestureListener(
					this));
		}
	}

	public CBlockPic(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setLongClickable(true);
		this.setFocusable(true);
		if (this.gestureDetector == null) {
			this.gestureDetector = new GestureDetector(new PicGestureListener(
					this));
		}
	}

	/* 测量文本的最大宽度 */
	protected float measureMaxWidth(String text) {

		// Null or empty text falls back to the sample "88999万", whose width is also the minimum
		// returned.
		if (text == null || text.length() == 0)
			text = "88999万";

		/* 指定画笔 */
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.setTextSizeDp(paint, 13.0F);

		// 测量字符串的宽度和字的平均宽度
		float maxWidth = paint.measureText(text);
		// Widths are estimated as character count times the average width of text, not measured
		// per string. If text measures 70 px over 7 characters, fontWidth is 10 and a 6-character
		// price counts as 60 px.
		float fontWidth = maxWidth / text.length();

		float fixWidth = paint.measureText("88999万");

		PriceFormatter fmt = new PriceFormatter(paint);
		// Reads data.goodsId, so data must be set before this is called.
		fmt.goodsId = data.goodsId;
		fmt.type = 2;

		/* 计算每一档价位的文本宽度 */
		for (int i = 0; i < levelPrices.length; i++) {

			fmt.value = levelPrices[i];

			float width = fmt.format().length() * fontWidth;
			if (maxWidth < width)
				maxWidth = width;

		}

		// Amounts are formatted with formatType (5 by default), while level prices use type 2.
		fmt.type = formatType;

		/* 计算 amounts 各值的文本宽度 */
		for (int i = 0; i < amounts.length; i++) {

			fmt.value = amounts[i];

			float width = fmt.format().length() * fontWidth;

			if (maxWidth < width)
				maxWidth = width;
		}

		// Never returns less than the measured width of "88999万".
		if (maxWidth > fixWidth)
			return maxWidth;

		return fixWidth;
	}

	/**
	 * 设置分页面
	 */
	@Override
	public final void loadPage(int nPage) {
		super.loadPage(nPage);
	}

	/**
	 * 回调方法
	 * 
	 * @param motionEvent
	 */
	public void onDrag(MotionEvent motionEvent) {
	}

	/**
	 * 当前数据放入quote对象中
	 */
	@Override
	public void setData(AlertStock quote) {
		super.setData(quote);
	}

	protected int[] splitInt(int beg, int end) {

		// Returns {beg, midpoint, end} using integer division: 10 and 21 give {10, 15, 21}.
		int[] sp = new int[3];

		sp[0] = beg;
		sp[sp.length - 1] = end;

		sp[1] = (sp[0] + sp[sp.length - 1]) / 2;

		return sp;
	}

	protected long[] splitLong(long beg, long end) {

		long[] sp = new long[3];

		sp[0] = beg;
		sp[sp.length - 1] = end;

		sp[1] = (sp[0] + sp[sp.length - 1]) / 2;

		return sp;
	}

	protected int[] interpolatePoints(int beg, int end) {

		// Five points at the quarters of the range, each truncated: 0 and 100 give {0, 25, 50, 75,
		// 100}, and 0 and 10 give {0, 2, 5, 7, 10}.
		int[] points = new int[5];

		points[0] = beg;
		points[points.length - 1] = end;

		points[1] = ((beg * 3) + end) / 4;
		points[2] = (beg + end) / 2;
		points[3] = (beg + (end * 3)) / 4;

		return points;
	}

	/**
	 * 左侧文本的最大宽度
	 */
	protected final float measureDefaultWidth() {

		// Passing the sample itself makes the average character width that of "88999万".
		return measureMaxWidth("88999万");
	}

	/**
	 * 按下时的回调
	 * 
	 * @param motionEvent
	 * @return 是否消费事件
	 */
	public boolean onDown(MotionEvent motionEvent) {

		return false;

	}

	/**
	 * 手指抬起、移出或手势取消时的回调方法
	 * 
	 * @param motionEvent
	 */
	public boolean onTouchUp(MotionEvent motionEvent) {

		return false;
	}

	protected void onReset() {
	};

	/**
	 * 返回当前选择的索引位置
	 */
	public int getHitIndex() {

		// Returns -1 here, the same as the initial selectedIndex.
		return -1;
	}

	/**
	 * 当手指移动时的回调方法
	 * 
	 * @param motionEvent
	 */
	public boolean onMove(MotionEvent motionEvent) {

		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
	};

	/**
	 * 手势操作
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean consumed = false;
		// Masking drops the pointer-index bits, so multi-touch down and up events match the cases
		// below.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;

		switch (action & MotionEvent.ACTION_MASK) {

		// 第一个点按下
		case MotionEvent.ACTION_DOWN:
			// Only down events report consumption through the hook's result; the return value of
			// onTouchUp is ignored.
			consumed = this.onDown(ev);
			break;

		// 除第一个点之外的点按下
		case MotionEvent.ACTION_POINTER_DOWN:
			consumed = this.onDown(ev);
			break;

		// 触摸发生在视图之外
		case MotionEvent.ACTION_OUTSIDE:
			onTouchUp(ev);
			break;

		// 手势取消
		case MotionEvent.ACTION_CANCEL:
			onTouchUp(ev);
			break;

		// 手指移动
		case MotionEvent.ACTION_MOVE:
			// Moves are always consumed, so they never reach gestureDetector or super.
			this.onMove(ev);
			consumed = true;
			break;

		// 除最后一个点外的点松开
		case MotionEvent.ACTION_POINTER_UP:
			onTouchUp(ev);
			break;

		// 最后一个点松开
		case MotionEvent.ACTION_UP:
			onTouchUp(ev);
			break;

		}

		// 判断是否消费
		if (!consumed) {
			// An unconsumed event goes to the gesture detector, and if it also declines, to the
			// superclass.
			consumed = gestureDetector != null ? gestureDetector
					.onTouchEvent(ev) : consumed;

			if (!consumed)
				return super.onTouchEvent(ev);
		}

		return consumed;
	}

}
