/*
 * A compact minute-chart block. updateChart takes the MinuteResponse from the inherited request,
 * stores its quote, price levels and volume range, hands it to the chart area and redraws. It then
 * finds three sibling TextViews in the parent and fills them with the latest, high and low prices,
 * formatted against the previous close. Touch handling is inert: onMove and onTouchUp return
 * false, onDrag does nothing, and getHitIndex reports no hit. measureMaxWidth reads data and
 * levelPrices, so it needs a successful updateChart first.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvizo.chart.data.MinuteResponse;
import com.galvizo.chart.data.ReportRequest;
import com.galvizo.clock.R;
import com.galvizo.yicai.ctrl.CTrlPiccurArea;
import com.galvizo.yicai.data.PriceFormatter;

public class CBlockCurSmall
  extends CBlockCurChart
{
  /**
   * Handler bound to this block; nothing in this class posts to it.
   */
  protected Handler handler3 = new CurSmallHandler(this);
  private TextView highPriceView;
  private TextView latestPriceView;
  private TextView lowPriceView;
  
  public CBlockCurSmall(Context paramContext)
  {
    super(paramContext);
  }
  
  public CBlockCurSmall(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  @Override
  protected final float measureMaxWidth(String paramString)
  {
    // A missing or empty sample falls back to a fixed four-digit string, so the per-character
    // width below never divides by zero.
    if ((paramString == null) || (paramString.length() == 0)) {
      paramString = "8899";
    }
    Paint localPaint = new Paint(1);
    setTextSizeDp(localPaint, 13.0F);
    float f1 = localPaint.measureText(paramString);
    // Average character width of the sample. Price strings are sized as length times this width,
    // not measured. Example: a sample 40px wide over 4 chars gives 10px, so "12.34" counts as
    // 50px.
    float f2 = f1 / paramString.length();
    float f3 = localPaint.measureText("资金");
    PriceFormatter localPriceFormatter = new PriceFormatter(localPaint);
    // data must already be set, since previousClose is read here; levelPrices must hold at least
    // five entries for the loop below.
    localPriceFormatter.basePrice = this.data.previousClose;
    localPriceFormatter.decimals = 2;
    // widest of the sample text and the first five formatted price levels
    int i = 0;
    while (i < 5)
    {
      localPriceFormatter.value = this.levelPrices[i];
      String str = localPriceFormatter.format();
      float f4 = f2 * str.length();
      // Keeps the larger width: f4 survives only when it beats the running maximum f1.
      if (!(f1 < f4)) {
        f4 = f1;
      }
      i++;
      f1 = f4;
    }
    // The result is never narrower than the measured two-character label, so short prices still
    // leave room for it.
    if (f1 > f3) {
      return f1;
    }
    return f3;
  }
  
  @Override
  public final void onDrag(MotionEvent paramMotionEvent) {}
  
  @Override
  public final boolean onTouchUp(MotionEvent paramMotionEvent)
  {
    return false;
  }
  
  @Override
  protected final void updateChart()
  {
    if (this.chartArea != null)
    {
      // With no result yet, the chart keeps its old data, but the price labels below are still
      // refreshed from any earlier quote.
      MinuteResponse localMinuteResponse = (MinuteResponse)this.request.getResult();
      if (localMinuteResponse != null)
      {
        this.data = localMinuteResponse.getQuote();
        this.levelPrices = localMinuteResponse.getPriceLevels();
        this.amounts = localMinuteResponse.getVolumeRange();
        this.chartArea.setData(localMinuteResponse);
        this.chartArea.invalidate();
      }
    }
    // Labels are looked up again on each update. When the view is detached, the references from
    // the last lookup stay in use.
    ViewGroup localViewGroup = (ViewGroup)getParent();
    if (localViewGroup != null)
    {
      this.latestPriceView = ((TextView)localViewGroup.findViewById(R.id.goods_price));
      this.highPriceView = ((TextView)localViewGroup.findViewById(R.id.goods_price_hight));
      this.lowPriceView = ((TextView)localViewGroup.findViewById(R.id.goods_price_low));
    }
    if (this.data != null)
    {
      PriceFormatter localPriceFormatter = new PriceFormatter(this.paint);
      localPriceFormatter.basePrice = this.data.previousClose;
      // The same formatter serves all three labels. Only value changes between them, and each
      // color is read after its value is set.
      localPriceFormatter.style = this.data.flags;
      if (this.latestPriceView != null)
      {
        localPriceFormatter.decimals = 2;
        localPriceFormatter.value = this.data.lastPrice;
        this.latestPriceView.setText(localPriceFormatter.format());
        this.latestPriceView.setTextColor(localPriceFormatter.getColor());
      }
      if (this.highPriceView != null)
      {
        localPriceFormatter.decimals = 2;
        localPriceFormatter.value = this.data.highPrice;
        this.highPriceView.setText(localPriceFormatter.format());
        this.highPriceView.setTextColor(localPriceFormatter.getColor());
      }
      if (this.lowPriceView != null)
      {
        localPriceFormatter.decimals = 2;
        localPriceFormatter.value = this.data.lowPrice;
        // Color and text both come from the same formatter state, so their order here does not
        // matter.
        this.lowPriceView.setTextColor(localPriceFormatter.getColor());
        this.lowPriceView.setText(localPriceFormatter.format());
      }
    }
  }
  
  @Override
  public final boolean onMove(MotionEvent paramMotionEvent)
  {
    return false;
  }
  
  @Override
  protected final void bindChartArea()
  {
    if (this.chartArea == null) {
      // The chart area is looked up only once, but setSelected(3) below runs on every bind.
      this.chartArea = ((CTrlPiccurArea)findViewById(R.id.cur_chart_release_view));
    }
    if (this.chartArea != null) {
      this.chartArea.setSelected(3);
    }
  }
  
  @Override
  public final int getHitIndex()
  {
    // -1 means no data point is ever hit in this small chart.
    return -1;
  }
  
  @Override
  protected final void onReset() {}
  
  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
  }
  
  @Override
  public void onHttpResponse(ReportRequest paramReportRequest)
  {
    super.onHttpResponse(paramReportRequest);
  }
}
