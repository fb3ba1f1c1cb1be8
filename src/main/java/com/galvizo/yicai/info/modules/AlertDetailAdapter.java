/*
 * Shows the alert detail list: each row is a Map from the detail screen's items, and its name,
 * code and itemKeys values are copied into a recycled row view cached through an AlertDetailHolder
 * tag. All rows share the screen's horizontal scroll offset, and each data change also shows or
 * hides the edit container.
 */
package com.galvizo.yicai.info.modules;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.data.ItemInfo;
import com.galvizo.yicai.info.views.VHorizontalScrollView;

import java.util.Map;

/**
 * 提醒股票列表适配器
 * 
 */
final class AlertDetailAdapter extends BaseAdapter {
	final MAlertListDetail detail;

	private AlertDetailAdapter(MAlertListDetail detail) {
		this.detail = detail;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	AlertDetailAdapter(MAlertListDetail detail, byte unused) {
		this(detail);
	}
	
	@Override
	public final int getCount() {
		// A null items list counts as zero rows.
		return (this.detail.items != null) ? this.detail.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		Object result = null;
		
		if (this.detail.items != null) {
			result = this.detail.items.get(position);
		}
		
		return result;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
	    AlertDetailHolder holder;
		
		// Child lookups run only on a fresh inflation; a recycled view returns its holder through
		// the tag.
		if (null == convertView) {
			convertView = this.detail.getLayoutInflater().inflate(R.layout.alert_listdetail_item, null);
			holder = new AlertDetailHolder(this);

			holder.nameView = ((TextView) convertView.findViewById(R.id.zixuan_item_stockname));
			holder.codeView = ((TextView) convertView.findViewById(R.id.zixuan_item_stockcode));
			holder.stockLayout = ((LinearLayout) convertView.findViewById(R.id.zixuan_item_stock));
			
			holder.priceView = ((TextView) convertView.findViewById(R.id.zixuan_item_price));
			holder.zdfView = ((TextView) convertView.findViewById(R.id.zixuan_item_zdf));
			holder.zdView = ((TextView) convertView.findViewById(R.id.zixuan_item_zd));
			holder.hslView = ((TextView) convertView.findViewById(R.id.zixuan_item_hsl));
			holder.fiveZdfView = ((TextView) convertView.findViewById(R.id.zixuan_item_5zdf));
			holder.fiveHslView = ((TextView) convertView.findViewById(R.id.zixuan_item_5hsl));
			holder.lbView = ((TextView) convertView.findViewById(R.id.zixuan_item_lb));
			holder.zfView = ((TextView) convertView.findViewById(R.id.zixuan_item_zf));
			holder.alertPriceView = ((TextView) convertView.findViewById(R.id.zixuan_item_alertprice));
			holder.scrollView = ((VHorizontalScrollView) convertView.findViewById(R.id.zixuan_item_scrollview));
			holder.quoteLayout = ((LinearLayout) convertView.findViewById(R.id.zixuan_item_stockquote));
			
			convertView.setTag(holder);
		} else { // 从缓存读取
			holder = (AlertDetailHolder) convertView.getTag();
		}
		
		// A missing "Item_StockName", "Item_StockCode" or itemKeys entry throws
		// NullPointerException when its label is read.
		Map item = (Map) this.detail.items.get(position);
		
		ItemInfo info1 = (ItemInfo) item.get("Item_StockName");
		info1.getId();
		holder.nameView.setText(info1.getLabel()); // 设置股票名称
		holder.nameView.setTextColor(info1.getColor()); // 设置股票名称颜色
		
		info1 = (ItemInfo) item.get("Item_StockCode");
		info1.getLabel();
		holder.codeView.setText(info1.getLabel()); // 设置股票代码
		holder.codeView.setTextColor(info1.getColor()); // 设置股票代码颜色
		
		// 股票数据
		TextView tv;
		// Cell i shows the value for itemKeys[i], so quoteLayout needs at least that many TextView
		// children, in key order.
		for (int i = 0; i < this.detail.itemKeys.length; i++) {
			ItemInfo info2 = (ItemInfo) item.get(this.detail.itemKeys[i]);
			tv = (TextView) holder.quoteLayout.getChildAt(i);
			tv.getPaint().setFakeBoldText(true);
			
			// The second cell shows its color as a background: colorGreen, colorGreenDark and
			// colorRed pick the equal, fall and rise shapes, and any other color sets none.
			if (i == 1) {
				int textColor = info2.getColor();
				tv.setText(info2.getLabel());
				
				if (textColor == AppConfig.colorGreen) {
					tv.setBackgroundResource(R.drawable.yicai_info_shape_equal);
				} else if (textColor == AppConfig.colorGreenDark) {
					tv.setBackgroundResource(R.drawable.yicai_info_shape_fall);
				} else if (textColor == AppConfig.colorRed) {
					tv.setBackgroundResource(R.drawable.yicai_info_shape_rise);
				}
			} else {
				tv.setText(info2.getLabel());
				tv.setTextColor(info2.getColor());
			}
			
		}
		
		// Every row reports scrolling to the detail screen and is moved to the shared scrollX, so
		// recycled rows stay aligned.
		holder.scrollView.setScrollListener(this.detail);
		holder.scrollView.scrollTo(this.detail.scrollX, holder.scrollView.getScrollY());
		// A new listener per bind captures the current position; unlike DetailItemClickListener,
		// it does not subtract one.
		holder.quoteLayout.setOnClickListener(new StockRowClickListener(this, position));
		
		return convertView;
	}
	
	@Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        
        // The container is shown only while at least one item exists, and hidden for a null or
        // empty list.
        if (null != this.detail.editContainer) {
            if (null != this.detail.items && this.detail.items.size() > 0) {
                this.detail.editContainer.setVisibility(View.VISIBLE);
            } else {
                this.detail.editContainer.setVisibility(View.GONE);
            }
        }
    }

}
