/*
 * Custom TextView that draws a titled list of AlertGood rows over its own text. It draws a header
 * column with the title and divider lines, then one row per item with the name, the formatted
 * goodsId, a type-dependent label tag and icon, and two text lines. When the list is empty it
 * draws a single placeholder row with a refresh tip instead. Bitmaps, nine-patches and text
 * metrics are static: the first view constructed loads them and later views reuse them. Callers
 * set the list with setItems before the first draw, onDraw records each drawn row's rect in
 * drawnRects, and touches go to a gesture detector built on ItemViewGestureListener.
 */
package cn.galvizo.wlw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.galvizo.graphics.RectUtil;
import com.galvizo.clock.R;
import com.galvizo.yicai.AlertGood;
import com.galvizo.yicai.data.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

public class MItemView extends TextView {

	/**
	 * Static caches shared by every instance; initResources fills each one only while it is still
	 * null, so each drawable is decoded once per process.
	 */
	private static NinePatch kzPatch;
	private static NinePatch kdPatch;
	private static NinePatch gqPatch;
	private static NinePatch grainPatch;
	private static Bitmap gqIcon;
	
	private static Bitmap kzIcon;
	private static Bitmap kdIcon;
	private static Bitmap kzAlertIcon;
	private static Bitmap kdAlertIcon;
	private static Bitmap gwIcon;

	/**
	 * Line heights and text sizes in pixels, also static. A value below 1 marks it as not yet
	 * computed, and initResources checks for that instead of null.
	 */
	private static float dateHeight = 0;
	private static float nameHeight = 0;
	private static float fxHeight = 0;
	private static float reasonHeight = 0;
	private static float typeHeight = 0;
	private static float tipHeight = 0;
	private static float tipTextWidth = 0;
	
	/**
	 * Set only when items is non-null during initResources: dateHeight, plus one item height and a
	 * 35-pixel gap per item, plus a final 35.
	 */
	private static float totalHeight = 0;
	
	private static float dateTextSize = 0;
	private static float nameTextSize = 0;
	private static float idTextSize = 0;
	private static float fxTextSize = 0;
	private static float reasonTextSize = 0;
	private static float typeTextSize = 0;
	private static float tipTextSize = 0;
	
	private static Bitmap dividerBitmap;
	private static Bitmap dotBitmap;

	/**
	 * Weights passed to RectUtil.splitByWeights to get the two rects the layout uses.
	 */
	private final static float[] DASH_INTERVALS = new float[] { 1, 6 };

	/**
	 * Raw list that onDraw reads, casting each element to AlertGood; a null element is skipped.
	 */
	List items;

	ItemViewListener listener;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Row height in pixels, recomputed by initResources from the measured text heights.
	 */
	public int itemHeight = 100;

	public String title = "";

	private PriceFormatter priceFormatter = new PriceFormatter(null);

	/**
	 * Rects of the rows drawn by the last onDraw, in drawing order; cleared at the start of each
	 * draw.
	 */
	ArrayList drawnRects = new ArrayList();

	private GestureDetector gestureDetector = new GestureDetector(new ItemViewGestureListener(this));

	public MItemView(Context context) {
		super(context);
		initResources();
	}

	public MItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	public MItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources();
	}

	/**
	 * Loads the shared drawables and sizes, then derives this instance's itemHeight; every
	 * constructor calls it.
	 */
	private void initResources() {

		// Set per instance before onDraw makes any format call.
		priceFormatter.type = -2;

		if (dividerBitmap == null) {
			dividerBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.alert_divider);
		}
		if (grainPatch == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.grain_bg);
			// The chunk read from the decoded bitmap gives the nine-patch its stretchable areas.
			grainPatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
		}
		if (dotBitmap == null) {
			dotBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.alert_dot);
		}
		if (gwIcon == null) {
			gwIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.alert_gw);
		}
		if (kzIcon == null) {
			kzIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.alert_kz);
		}
		if (kdIcon == null) {
			kdIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.alert_kd);
		}
		if( kzAlertIcon == null ){
			kzAlertIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.alert_home_lv_item_alert_icon_kz);
		}
		if( kdAlertIcon == null ){
			kdAlertIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.alert_home_lv_item_alert_icon_kd);
		}
		if( gqIcon == null ){
			gqIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.alert_home_lv_item_alert_icon_gq);
		}
		if (kzPatch == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.alert_home_lv_item_alert_kz);
			// A failed decode leaves the patch null, and onDraw then skips the tag for that type.
			if(bitmap != null){
				kzPatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
			}
		}
		if (kdPatch == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.alert_home_lv_item_alert_kd);
			if(bitmap != null){
				kdPatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
			}
		}
		if (gqPatch == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.alert_home_lv_item_alert_gq);
			if(bitmap != null){
				gqPatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
			}
		}
		// Dimensions are returned in pixels; each one is read only while its cached value is below
		// 1.
		if (dateTextSize < 1) {			
			dateTextSize = getResources().getDimension(R.dimen.date);
		}
		if (nameTextSize < 1) {			
			nameTextSize = getResources().getDimension(R.dimen.name);
		}
		if (idTextSize < 1) {			
			idTextSize = getResources().getDimension(R.dimen.id);
		}
		if (fxTextSize < 1) {
			fxTextSize = getResources().getDimension(R.dimen.fx);
		}
		if (reasonTextSize < 1) {			
			reasonTextSize = getResources().getDimension(R.dimen.reason);
		}
		if (typeTextSize < 1) {			
			typeTextSize = getResources().getDimension(R.dimen.type);
		}		
		if (tipTextSize < 1) {
			tipTextSize = getResources().getDimension(R.dimen.tip);
		}
		if (dateHeight < 1) {				
			paint.setTextSize(dateTextSize);
			// Full line height at this size is the distance above the baseline plus the distance
			// below it: an ascent of -15 and a descent of 4 give 19.
			dateHeight = -paint.ascent() + paint.descent();
		}
		if (nameHeight < 1) {	
			paint.setTextSize(nameTextSize);
			nameHeight = -paint.ascent() + paint.descent();
		}
		if (fxHeight < 1) {	
			paint.setTextSize(fxTextSize);
			fxHeight = -paint.ascent() + paint.descent();
		}
		if (reasonHeight < 1) {
			paint.setTextSize(reasonTextSize);
			reasonHeight = -paint.ascent() + paint.descent();
		}		
		if (typeHeight < 1) {
			paint.setTextSize(typeTextSize);
			typeHeight = -paint.ascent() + paint.descent();
		}		
		if (dateHeight < 1 || tipTextWidth < 1) {			
			paint.setTextSize(tipTextSize);
			tipHeight = -paint.ascent() + paint.descent();
			// Measured once so the empty-state text at the end of onDraw can be centred; the
			// string must match the one drawn there.
			tipTextWidth = paint.measureText("点击刷新。。。");
		}
		
		// Three text lines plus 18 pixels of padding, truncated and then increased by one: heights
		// 20, 16 and 16 give 70 + 1 = 71.
		itemHeight = (int)(nameHeight + fxHeight + reasonHeight + 18) + 1;
		if( items != null ){
			// With dateHeight 20, itemHeight 71 and three items, this is 20 + 106 * 3 + 35 = 373.
			totalHeight = dateHeight + ( itemHeight + 35 ) * items.size() + 35;
		}		
	}

	public final void setListener(ItemViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Stores the list without redrawing or recomputing heights. onDraw calls size() on it, so it
	 * must be set before the first draw.
	 */
	public final void setItems(List list) {
		this.items = list;
	}

	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));

		// Covers the whole view in its own coordinates, from 0 to its width and height.
		Rect allRect = new Rect(0, 0, getWidth(), getHeight());

		paint.setColor(0xffd7d7d7);
		canvas.drawRect(allRect, paint);

		// rects[0] holds the title, the dividers and the centre line that icons are centred on;
		// rects[1] holds the item rows.
		Rect[] rects = RectUtil.splitByWeights(allRect, DASH_INTERVALS);
		
		paint.setColor(0xffd7d7d7);
		canvas.drawRect(rects[0], paint);

		paint.setAntiAlias(true);
		
		paint.setColor(0xff000000);
		paint.setTextSize(dateTextSize);
		paint.setFakeBoldText(true);
		float centerDateWidth = paint.measureText(title);
		// The title's baseline is one date line below the top of rects[0], and the title is
		// centred horizontally on it.
		int sy = (int)(rects[0].top + dateHeight);
		canvas.drawText(title, rects[0].centerX() - centerDateWidth / 2, sy, paint);
		paint.setFakeBoldText(false);
		
		// Moves below the title's descent so the 2-pixel divider sits under the text rather than
		// through it.
		sy = (int)(sy + paint.descent());
		
		Rect r = new Rect(rects[0].left, sy, rects[0].right, sy + 2);
		canvas.drawBitmap(dividerBitmap, null, r, paint);

		paint.setColor(0xff888888);
		// A 2-pixel-wide line running from under the top divider to just above the bottom divider.
		canvas.drawRect(rects[0].centerX() - 1, sy + 2, rects[0].centerX() + 1, rects[0].bottom - 2 - 1, paint);

		r = new Rect(rects[0].left, rects[0].bottom - 2 - 1, rects[0].right, rects[0].bottom - 1);
		canvas.drawBitmap(dividerBitmap, null, r, paint);

		paint.setColor(0xffd7d7d7);
		canvas.drawRect(rects[1], paint);
		
		// Rows start one date line, 2 pixels and a 35-pixel gap below the top of rects[1], and
		// stop 37 pixels above its bottom.
		Rect allLine = new Rect(rects[1].left, (int) (rects[1].top + dateHeight + 2 + 35),
				rects[1].right, rects[1].bottom - 2 - 35);
		// The first row is itemHeight tall and is narrowed on the right by the width of rects[0].
		Rect line = new Rect(allLine.left, allLine.top, allLine.right - rects[0].width(), allLine.top+itemHeight);

		drawnRects.clear();
		
		// Indents every row by 10 pixels; later rows keep the indent because they are offset from
		// this rect.
		line.offset(10, 0);
		
		if ( items.size() > 0 ){
			
			// set for each item: an item of another type draws no icon
			Bitmap icon = null;
			
			for (int i = 0; i < items.size(); i++) {

				AlertGood item = (AlertGood) items.get(i);

				if (item != null) {

					// Rows step by itemHeight plus 35, so with itemHeight 71 they start 0, 106 and
					// 212 pixels below allLine.top. The step is taken only when a non-null item
					// after index 0 is drawn.
					if (i > 0)
						line.offset(0, itemHeight + 35);
					
					// Copied so that the next offset of line does not move a rect already stored
					// in drawnRects.
					Rect resultRect = new Rect( line );
	
					grainPatch.draw(canvas, resultRect, paint);
					
					if( item.getType() == 1 ){
						icon = kzIcon;
					}else if( item.getType() == 2 ){
						icon = kdIcon;
					}else{
						icon = null;
					}
						
					if( icon != null ){

						// Scales the icon into a square whose side is 0.8 times its width, centred
						// on the centre line and the row: a 50-pixel icon gives a 40 by 40 square.
						int divideWidth = (int)(icon.getWidth() * 0.4f);
						
						int left = rects[0].centerX() - divideWidth;
						int top = resultRect.centerY() - divideWidth;
						int right = rects[0].centerX() + divideWidth;
						int bottom = resultRect.centerY() + divideWidth;
		
						Rect dest = new Rect( left , top , right , bottom );
						
						canvas.drawBitmap(icon, null, dest, paint);
					}
	
					String goodName = item.goodsName;
					// The formatter prints the item's goodsId, which is drawn at idTextSize after
					// the name and a 10-pixel gap.
					priceFormatter.value = item.goodsId;
					String goodPrice = priceFormatter.format();
					
					//股票名字和价格
					float resultx = resultRect.left + 10;
					float resulty = resultRect.top + 3;
	
					// 名字
					paint.setColor(Color.BLACK);
					paint.setTextSize(nameTextSize);
					float sy1 = resulty + nameHeight;
					canvas.drawText(goodName, resultx, sy1, paint);
					resultx += paint.measureText(goodName);
					resultx += 10;
					paint.setColor(Color.BLACK);
					paint.setTextSize(idTextSize);
	
					// 价格
					canvas.drawText(goodPrice, resultx, sy1, paint);

					String resultStr = "";
					Bitmap icon_r = null;
					NinePatch patch = null;
					
					// Type 1 and type 2 each pick their own text, icon and patch; any other type
					// falls back to the gq icon and patch.
					if( item.getType() == 1 ){
						resultStr = "看涨："+item.getTargetPrice()+"元";
						icon_r = kzAlertIcon;
						patch = kzPatch; 						
						paint.setColor(Color.RED);
					}else if( item.getType() == 2 ){
						resultStr = "看跌："+item.getTargetPrice()+"元";
						icon_r = kdAlertIcon;
						patch = kdPatch;
						paint.setColor(Color.GREEN);
					}else{
						resultStr = "观望："+item.getTargetPrice()+"元";
						icon_r = gqIcon;
						patch = gqPatch;
					}
					
					String tmpPrice = item.getTargetPrice()+"元";
					// A predicted item replaces the label text with a fixed string and uses the gq
					// icon and patch, whatever its type.
					if( item.isPredicted() ){
						icon_r = gqIcon;
						tmpPrice = "已预测";
						patch = gqPatch;
						paint.setColor( Color.DKGRAY );
					}
					
					// Measured at typeTextSize, the size the label is drawn at. 10
					// pixels are added as right padding.
					paint.setTextSize(typeTextSize);
					float tmpWidth = paint.measureText(tmpPrice);
					tmpWidth += 10;
					paint.setColor( Color.GRAY );
					paint.setTextSize(typeTextSize);
					
					// The tag sits at the row's top right. The icon is a square whose side is the
					// icon's height, placed left of the label, and the patch reaches 5 pixels left
					// of and 3 pixels above the icon, out to the row's right edge. With a right
					// edge of 600, a label width of 60 and an icon of 24, the icon spans 516 to
					// 540 and the text starts at 540.
					if( icon_r != null && patch != null ){
						
						RectF dst;
						Rect nDst;
						
						int tmpX = (int) (resultRect.right - tmpWidth - icon_r.getHeight());
						int tmpY = resultRect.top + 3;
						int tmpX1 = tmpX + icon_r.getHeight();
						int tmpY1 = tmpY + icon_r.getHeight();
	
						dst = new RectF(tmpX, tmpY, tmpX1, tmpY1);
						
						nDst = new Rect();
						nDst.set((int) (dst.left - 5), (int) dst.top - 3, resultRect.right, (int) dst.bottom);
						
						patch.draw(canvas, nDst, paint);
						
						// The label's baseline is typeHeight below the top of the row.
						canvas.drawText(tmpPrice, resultRect.right - tmpWidth, (float) (resultRect.top) + typeHeight, paint);
						
						canvas.drawBitmap(icon_r, null, dst, paint);
					}
					
					resultx = resultRect.left + 10;
					// The second and third lines sit below the name line, each moved down by its
					// own text height.
					resulty = sy1 + 3 + fxHeight;
	
					paint.setColor(Color.BLACK);
					paint.setTextSize(fxTextSize);
					canvas.drawText(resultStr, resultx, resulty, paint);
					resultx = resultRect.left + 10;
					resulty += reasonHeight;
					paint.setColor(Color.BLACK);
					paint.setTextSize(reasonTextSize);
					// Shown as given, keeping its sign and decimals.
					resultStr = "涨跌幅："+item.getChangePercent()+"%";
					canvas.drawText(resultStr, resultx, resulty, paint);
	
					// Added only for drawn items, so entries match the rows on screen rather than
					// list indexes when null items are skipped.
					drawnRects.add(resultRect);
				}
			}
		}else{
			// An empty list still records one rect, for the placeholder row.
			Rect resultRect = new Rect( line );
			drawnRects.add(resultRect);
			if (grainPatch != null) {
				grainPatch.draw(canvas, resultRect, paint);
			}
			if( dotBitmap != null ) {
				// The dot is centred on the centre line and the row, like the type icons.
				canvas.drawBitmap(dotBitmap, rects[0].centerX() - dotBitmap.getWidth() / 2, resultRect.centerY() - dotBitmap.getHeight() / 2, paint);
			}
			paint.setColor( Color.BLACK );
			paint.setTextSize( tipTextSize );
			String str = "点击刷新。。。";
			// Centred using the width measured in initResources, with the baseline half a tip line
			// height below the row's centre.
			canvas.drawText(str, resultRect.centerX() - tipTextWidth / 2 , resultRect.centerY() + tipHeight / 2 , paint );
		}
		
		canvas.save();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Every event goes to the gesture detector, and returning true keeps the rest of the gesture's
	 * events coming to this view.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		if (gestureDetector != null)
			gestureDetector.onTouchEvent(event);

		return true;
	}
}
