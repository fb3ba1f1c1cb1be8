/*
 * Abstract chart panel: onDraw saves the canvas, draws the grid, the axis labels, the legend and
 * then the subclass's drawContent, and restores the canvas. A subclass can override any of these
 * steps to replace or suppress it. The grid and the legend draw through one shared Paint, so each
 * step sets the color and style it needs before drawing. Axis labels use a fresh Paint instead.
 * Theme colors are read once in the constructor from AppConfig.dayTheme, and the shared paint's
 * text size is set to 15sp there as well.
 */
package com.galvizo.yicai.ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.data.ItemInfo;

import java.util.List;

public abstract class CTrlPicAreaAbstract extends LinearLayout {
    /**
     * Number of dashed horizontal lines drawGrid asks for; the default -1 draws none, the same as
     * 0.
     */
    protected int selected = -1;

    protected float baseOffset = 0;

    protected float topOffset = 0;

    /**
     * Inner rectangle of the most recent grid border, rebuilt on every drawGridLines call and null
     * until the first one.
     */
    protected RectF bounds;

    /**
     * Pixels reserved left of the grid for axis labels: the grid starts at paddingLeft + barWidth,
     * and drawAxis right-aligns its labels 3 px before that.
     */
    protected float barWidth = 50;

    protected float itemHeight = 50;

    /**
     * ItemInfo entries whose labels drawAxis spreads down the left edge; null draws no labels.
     */
    protected List axisItems = null;

    /**
     * ItemInfo entries drawn as a single-line legend; null skips the legend.
     */
    protected List legendItems = null;

    protected TimeLine timeLine = null;

    /**
     * Shared by grid and legend drawing; its text size also drives getTextHeight, which sizes the
     * label row.
     */
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected int lineCount = 0;

    /**
     * Filled by initColors with nine theme colors in a fixed order.
     */
    protected int[] colors = null;

    protected int bgColor;

    protected int nameColor;

    protected int checkBgColor;

    protected int checkBorderColor;

    private int nameCodeColor;

    private int riseColor;

    private int fallColor;

    private int equalColor;

    private int textColor;

    private int highlightColor;

    private int amountColor;

    private int volumeColor;

    private int memoColor;

    /**
     * @return the barWidth
     */
    public final float getBarWidth() {
        return barWidth;
    }

    /**
     * @param barWidth
     *            the barWidth to set
     */
    public final void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /**
     * @Description: 虚线分隔数
     */
    public final void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * @param context
     */
    public CTrlPicAreaAbstract(Context context) {
        super(context);
        // applyDefaultPaint runs before drawing can happen, so getTextHeight already reflects the
        // 15sp size; initColors then resolves the theme colors once.
        applyDefaultPaint();
        initColors();
    }

    /**
     * @param context
     * @param attrs
     */
    public CTrlPicAreaAbstract(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same setup order as the single-argument constructor.
        applyDefaultPaint();
        initColors();
    }

    /**
     * @Description: 填充图形内容
     */
    protected abstract void drawContent(Canvas canvas);

    /**
     * @param canvas
     * @param offset
     * @param height
     * @param lineCount
     */
    protected final void drawGridLines(Canvas canvas, final float offset, final float height,
            int lineCount) {
        // Draws a stroked border from paddingLeft + barWidth to the right padding, spanning offset
        // to height, then lineCount dashed lines inside it; the shared paint keeps STROKE style
        // afterwards.
        paint.setColor(AppConfig.colorGray);
        float left = getPaddingLeft() + barWidth, top = offset, right = getWidth()
                - getPaddingRight();
        top += getTextHeight() / 2;

        Paint mainPaint = paint;
        mainPaint.setAntiAlias(true);
        // The 0.5 px inset centers a 1 px stroke on pixel centers, so the border stays sharp.
        drawStyledRect(canvas, left + 0.5f, offset + 0.5f, right - 0.5f, height - 0.5f,
                Paint.Style.STROKE, mainPaint);
        bounds = new RectF(left + 0.5f, offset + 0.5f, right - 0.5f, height - 0.5f);
        if (lineCount > 0) {
            // The step is a quarter of the border height whatever lineCount is: with a height of
            // 200 and lineCount 3, lines fall 50, 100 and 150 px below offset, and with lineCount
            // 4 the last one lies on the bottom edge.
            float step = bounds.height() / 4f;
            // This undoes the half text height added above, so dashed lines are measured from
            // offset itself.
            top -= getTextHeight() / 2;
            // Dash pattern of 5 px on and 5 px off, with phase 1.
            mainPaint.setPathEffect(new DashPathEffect(new float[] {
                    5, 5, 5, 5
            }, 1));
            for (int i = 0; i < lineCount; i++) {
                drawSegment(canvas, left, top + (i + 1) * step, right, top + (i + 1) * step,
                        mainPaint);
            }
            // Cleared so later users of the shared paint draw solid lines.
            mainPaint.setPathEffect(null);
        }
    }

    /**
     * @param canvas
     * @param items
     * @param offset
     * @param baseOffset
     * @param height
     */
    protected final void drawScaleLabels(Canvas canvas, List items, float offset, float baseOffset,
            float height) {
        // A null or empty list draws nothing; every element must be an ItemInfo, which supplies
        // the label and its color.
        if (items != null) {
            float y = offset;
            // A separate Paint at 13sp leaves the shared paint's size, color and alignment
            // untouched.
            Paint mainPaint = new Paint();
            initTextPaint(mainPaint);
            mainPaint.setAntiAlias(true);
            int count = items.size();
            // Ascent is negative, so negating it gives the text's height above the baseline.
            float textHeight = -mainPaint.ascent();
            int divisor = count - 1;
            // Spacing between labels; a single item would make the divisor 0, so 1 is used.
            // Example: offset 10, height 210 and five items give lineHeight 50.
            float lineHeight = (height - offset) / (divisor != 0 ? divisor : 1);
            // Right alignment makes baseOffset the right edge of every label.
            mainPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < count; i++) {
                // The first label's top touches offset, and the last label's baseline sits 1 px
                // above height. Middle labels are centred on offset + i * lineHeight, e.g. 110 for
                // i = 2 in the example above.
                if (i == 0) {
                    mainPaint.setColor(((ItemInfo) items.get(i)).getColor());
                    canvas.drawText(((ItemInfo) items.get(i)).getLabel(), baseOffset, y
                            + textHeight, mainPaint);
                } else if (i == count - 1) {
                    mainPaint.setColor(((ItemInfo) items.get(i)).getColor());
                    canvas.drawText(((ItemInfo) items.get(i)).getLabel(), baseOffset,
                            height - 1, mainPaint);
                } else {
                    mainPaint.setColor(((ItemInfo) items.get(i)).getColor());
                    canvas.drawText(((ItemInfo) items.get(i)).getLabel(), baseOffset,
                            textHeight / 2 + (lineHeight * i + y), mainPaint);
                }
            }
        }
    }

    /**
     * @param mainPaint
     */
    protected void initTextPaint(Paint mainPaint) {
        setTextSizeDp(mainPaint, 13f);
    }

    /**
     * @param mainPaint
     * @param size
     */
    public final void setTextSizeDp(Paint mainPaint, final float size) {
        float textSize;
        // The size is converted as sp, so the font scale is applied on top of density; 13 at
        // scaled density 2 gives 26 px.
        int unit = TypedValue.COMPLEX_UNIT_SP;
        Context context = getContext();
        // Falls back to system display metrics when there is no context.
        Resources resources = (context == null) ? Resources.getSystem() : context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        textSize = TypedValue.applyDimension(unit, size, metrics);
        // Calls setTextSize only when the size actually changes.
        if (textSize != mainPaint.getTextSize()) {
            mainPaint.setTextSize(textSize);
        }
    }

    /**
     * @Description: 设置会制的Items
     */
    public final void setAxisItems(List items) {
        axisItems = items;
    }

    /**
     * @return the textHeight
     */
    public final float getTextHeight() {
        // Ascent height plus 4 px of spacing, taken from the shared 15sp paint; grid and axis
        // layout reserve this much for a text row.
        return -paint.ascent() + 4;
    }

    /**
     * @param itemHeight
     *            the itemHeight to set
     */
    public final void setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
    }

    /**
     * @Description: 绘制坐标轴上的数值
     */
    protected void drawAxis(Canvas canvas) {
        // 填入 客户区的数据
        drawScaleLabels(canvas, axisItems, getPaddingTop(), getPaddingLeft() + barWidth - 3f,
                getHeight() - getPaddingBottom() - getTextHeight());
    }

    /**
     * @Description: 应用默认的画刷
     */
    public final void applyDefaultPaint() {
        if (paint != null) {
            // Both constructors call this, so the shared paint always starts at 15sp.
            setTextSizeDp(paint, 15f);
        }
    }

    /**
     * @Description: 绘制表格
     */
    protected void drawGrid(Canvas canvas) {
        // The grid ends one text height above the bottom padding, leaving that row for labels, and
        // selected is passed as the dashed line count.
        float textHeight = getTextHeight();
        float offset = getPaddingTop();
        float height = getHeight() - getPaddingBottom() - textHeight;
        int leaves = 0;
        leaves = getHeight() - getPaddingBottom() - getPaddingTop();
        drawGridLines(canvas, offset, height, selected);
    }

    /**
     * @Description: 图例
     */
    protected void drawLegend(Canvas canvas) {
        // Labels are laid end to end from the left padding, each starting where the previous one's
        // measured width ends, with no gap between them.
        if (legendItems != null) {
            Paint mainPaint = paint;
            mainPaint.setAntiAlias(true);

            int count = legendItems.size();
            float textHeight = -mainPaint.ascent();
            float labelLeft = getPaddingLeft();
            // The baseline is paddingTop + (ascent height + getTextHeight()) / 2; with an ascent
            // height of 20, getTextHeight is 24 and the baseline lies 22 px below the padding.
            float offset = getPaddingTop() + (textHeight + getTextHeight()) / 2f;
            mainPaint.setTextAlign(Paint.Align.LEFT);
            // The previous style is restored after the loop so the FILL needed for text doesn't
            // carry into later drawing.
            Paint.Style previousStyle = mainPaint.getStyle();
            mainPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                String text = ((ItemInfo) legendItems.get(i)).getLabel();
                mainPaint.setColor(((ItemInfo) legendItems.get(i)).getColor());
                canvas.drawText(text, labelLeft, offset, mainPaint);

                labelLeft += mainPaint.measureText(text);
            }
            mainPaint.setStyle(previousStyle);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // save and restore bracket all four steps, so canvas transforms or clips made in
        // drawContent don't outlast this draw.
        canvas.save();

        // Order matters: the grid goes first so labels, legend and content paint over it.
        drawGrid(canvas);
        drawAxis(canvas);
        drawLegend(canvas);
        drawContent(canvas);
        canvas.restore();
    }

    /**
     * @param canvas
     * @param type
     * @param xOctet
     * @param yOctet
     * @param paint
     */
    static void drawMarker(Canvas canvas, final byte type, final float xOctet, final float yOctet,
            final Paint paint) {
        // A positive type draws an upward arrow with its tip at (xOctet, yOctet): rows widen to
        // run from x - 3 to x + 3 three pixels down, then a stem from x - 1 to x + 1 continues
        // three rows lower. A negative type mirrors it pointing down, and 0 draws nothing.
        if (type > 0) {
            canvas.drawLine(xOctet, yOctet, xOctet, yOctet, paint);
            canvas.drawLine(xOctet - 1, yOctet + 1, xOctet + 1, yOctet + 1, paint);
            canvas.drawLine(xOctet - 2, yOctet + 2, xOctet + 2, yOctet + 2, paint);
            canvas.drawLine(xOctet - 3, yOctet + 3, xOctet + 3, yOctet + 3, paint);
            canvas.drawLine(xOctet - 1, yOctet + 4, xOctet + 1, yOctet + 4, paint);
            canvas.drawLine(xOctet - 1, yOctet + 5, xOctet + 1, yOctet + 5, paint);
            canvas.drawLine(xOctet - 1, yOctet + 6, xOctet + 1, yOctet + 6, paint);
        } else if (type < 0) {
            canvas.drawLine(xOctet, yOctet, xOctet, yOctet, paint);
            canvas.drawLine(xOctet - 1, yOctet - 1, xOctet + 1, yOctet - 1, paint);
            canvas.drawLine(xOctet - 2, yOctet - 2, xOctet + 2, yOctet - 2, paint);
            canvas.drawLine(xOctet - 3, yOctet - 3, xOctet + 3, yOctet - 3, paint);
            canvas.drawLine(xOctet - 1, yOctet - 4, xOctet + 1, yOctet - 4, paint);
            canvas.drawLine(xOctet - 1, yOctet - 5, xOctet + 1, yOctet - 5, paint);
            canvas.drawLine(xOctet - 1, yOctet - 6, xOctet + 1, yOctet - 6, paint);
        }
    }

    /**
     * @param canvas
     * @param xStart
     * @param yStart
     * @param xOctet
     * @param yOctet
     * @param color
     * @param paint
     */
    static void drawColoredLine(Canvas canvas, final float xStart, final float yStart,
            final float xOctet, final float yOctet, final int color, final Paint paint) {
        // The color stays set on the caller's paint after drawing.
        paint.setColor(color);

        canvas.drawLine(xStart, yStart, xOctet, yOctet, paint);
    }

    /**
     * @param canvas
     * @param left
     * @param top
     * @param rightWidth
     * @param lowHeight
     */
    protected static void drawStyledRect(Canvas canvas, float left, float top, float rightWidth,
            float lowHeight, Paint.Style style, Paint paint) {
        // Does nothing when canvas or paint is null; otherwise the style stays set on the paint.
        if ((canvas != null) && (paint != null)) {
            paint.setStyle(style);
            canvas.drawRect(left, top, rightWidth, lowHeight, paint);
        }
    }

    /**
     * @param canvas
     * @param left
     * @param top
     * @param rightWidth
     * @param lowHeight
     */
    protected static void drawSegment(Canvas canvas, float left, float top, float rightWidth,
            float lowHeight, Paint paint) {
        // Same null guard as drawStyledRect.
        if ((canvas != null) && (paint != null)) {
            canvas.drawLine(left, top, rightWidth, lowHeight, paint);
        }
    }

    /**
     * @param canvas
     * @param left
     * @param top
     * @param rightWidth
     * @param lowHeight
     * @param color
     * @param paint
     */
    static void strokeRect(Canvas canvas, float left, float top, float rightWidth, float lowHeight,
            int color, Paint paint) {
        // Color and STROKE style remain on the paint after the call.
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, rightWidth, lowHeight, paint);
    }

    /**
     * @param canvas
     * @param left
     * @param top
     * @param rightWidth
     * @param lowHeight
     * @param color
     * @param paint
     */
    static void fillRect(Canvas canvas, float left, float top, float rightWidth, float lowHeight,
            int color, Paint paint) {
        // Color and FILL style remain on the paint after the call.
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(left, top, rightWidth, lowHeight, paint);
    }

    /**
     * Colors are read once at construction, so switching AppConfig.dayTheme affects only
     * views created afterwards.
     */
    private void initColors() {
        // 白色风格
        if (AppConfig.dayTheme) {
            bgColor = getResources().getColor(R.color.goods_bg_light);
            nameColor = getResources().getColor(R.color.gg_quote_name_light);
            checkBgColor = getResources().getColor(R.color.gg_check_bg_light);
            checkBorderColor = getResources().getColor(R.color.gg_check_border_light);
            nameCodeColor = getResources().getColor(R.color.gg_quote_pk_wd_value_NameCode_light);
            riseColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Rise_light);
            fallColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Fall_light);
            equalColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Equal_light);
            textColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Text_light);
            highlightColor = getResources()
                    .getColor(R.color.gg_quote_pk_wd_value_Highlight_light);
            amountColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Amount_light);
            volumeColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Volumn_light);
            memoColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Memo_light);
        } else {
            // 黑色风格
            bgColor = getResources().getColor(R.color.goods_bg_black);
            nameColor = getResources().getColor(R.color.gg_quote_name_black);
            checkBgColor = getResources().getColor(R.color.gg_check_bg_black);
            checkBorderColor = getResources().getColor(R.color.gg_check_border_black);
            nameCodeColor = getResources().getColor(R.color.gg_quote_pk_wd_value_NameCode_black);
            riseColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Rise_black);
            fallColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Fall_black);
            equalColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Equal_black);
            textColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Text_black);
            highlightColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Highlight_black);
            amountColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Amount_black);
            volumeColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Volumn_black);
            memoColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Memo_black);
        }

        // Positions 0 to 8 are nameCode, rise, fall, equal, text, highlight, amount, volume and
        // memo; reading colors by index relies on this order.
        colors = new int[] {
                nameCodeColor, riseColor, fallColor, equalColor, textColor, highlightColor,
                amountColor, volumeColor, memoColor
        };
    }
}
