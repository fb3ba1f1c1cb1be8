/*
 * Bottom time strip built on the abstract chart panel: it suppresses axis labels and the legend,
 * and its grid is a single stroked border filling the whole padded area.
 */
package com.galvizo.yicai.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.galvizo.yicai.AppConfig;

/**
 * 时间（底部）
 */
public class CTrlPicBottomTime extends CTrlPicAreaAbstract {

    /**
     * @param context
     * @param attrs
     */
    public CTrlPicBottomTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void drawContent(Canvas canvas) {
        if (timeLine != null) {
            TimeLine current = timeLine;
        }
    }

    @Override
    protected final void drawAxis(Canvas canvas) {
    }

    @Override
    protected final void drawGrid(Canvas canvas) {
        paint.setColor(AppConfig.colorGray);
        int left = getPaddingLeft(), top = getPaddingTop();
        float right = getWidth() - getPaddingRight();

        Paint mainPaint = paint;
        // Anti-aliasing is switched off on the shared paint for a crisp border; unlike the base
        // grid, no text row is reserved and no dashed lines are drawn.
        mainPaint.setAntiAlias(false);
        drawStyledRect(canvas, left + 0.5f, top + 0.5f, right - 0.5f, getHeight()
                - getPaddingBottom() - 0.5f, Paint.Style.STROKE, mainPaint);
    }

    @Override
    protected final void drawLegend(Canvas canvas) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
