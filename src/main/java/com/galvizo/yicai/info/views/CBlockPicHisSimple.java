/*
 * Historical chart variant whose fill skips the parent's empty-data check, 3% price widening and
 * complex-trend handling. Price levels come from the base class's splitInt through
 * computeRangeBase. Axis labels all use AppConfig.ma10Color and volume labels use the volumn
 * colour resource. Releasing a touch never clears the selection.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galvizo.chart.data.KlinePacket;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.ctrl.CTrlPicAreaAbstract;
import com.galvizo.yicai.data.ItemInfo;
import com.galvizo.yicai.data.PriceFormatter;
import com.galvizo.yicai.data.StockData;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 历史
 * 
 */
public class CBlockPicHisSimple extends CBlockPicHis {

	public CBlockPicHisSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CBlockPicHisSimple(Context context) {
		super(context);
	}

	@Override
	protected final void populateAreaItems(long[] item, CTrlPicAreaAbstract area) {
		// SET DEFAULT VALUE
		PriceFormatter formatter = new PriceFormatter(null);
		formatter.textSize = 13;
		formatter.goodsId = data.goodsId;
		formatter.decimals = data.decimals;
		formatter.type = 2;

		List<ItemInfo> items = new ArrayList<ItemInfo>();
		for (int i = 0; i < item.length; i++) {
			formatter.value = item[i];
			items.add(new ItemInfo(-1, formatter.format(), AppConfig.ma10Color));
		}

		// SETUP DATA AREA
		if (area != null)
			area.setAxisItems(items);
	}

	@Override
	public final boolean onTouchUp(MotionEvent event) {
		return false;
	}

	@Override
	protected final void fillArea() {
		if (area == null) {
			findArea();
		}

		if (area == null) {
			return;
		}
		KlinePacket data = (KlinePacket) request.getResult();

		// Items are handed to the area even when null or empty. In that case size is 0, so prices
		// and volumes stay {0, 0}.
		Vector<StockData> dateItem = data.getItems();
		area.setData(dateItem);
		area.updateLayout();
		// The reply's stock replaces the current data used by the goodsId checks in the parent.
		this.data = data.getContext();
		area.setStock(data.getContext());
		area.setMaIndicator(data.getStats());

		int size = dateItem == null ? 0 : dateItem.size();
		int start = area.getStartIndex();
		int[] prices = new int[] { 0, 0 };
		if (start < size) {
			prices = new int[] { dateItem.get(start).getUpperBound(),
					dateItem.get(start).getLowerBound() };
		}

		// Uses the base splitInt rather than the 15% override, both for the range and for the axis
		// label values.
		levelPrices = computeRangeBase(prices[0], prices[1]);
		area.setRange(levelPrices);
		area.setBarWidth(measureDefaultWidth());
		area.setSelected(3);
		area.setMode(data.getPhase());
		area.setMarkThreshold(data.getServerTime());
		area.setPeriod(data.getPeriod());
		area.setShowMarker(data.isPending());
		 
		area.setNotes(new String[] { "特色功能已过期，咨询400-000-0000", "过期" });
		area.invalidate();

		levelSizes = computeRangeBase(prices[0], prices[1]);
		if (levelSizes != null && area != null) {
			long[] value = new long[levelSizes.length];
			for (int j = 0; j < value.length; j++) {
				value[j] = levelSizes[j];
			}
			populateAreaItems(value, area);
		}

		long[] volumes = new long[2];
		if (start < size) {
			volumes = new long[] { dateItem.get(start).getVolumeIn(),
					dateItem.get(start).getVolumeOut() };
		}

		// As in the parent, volume in and volume out act as max and min, which yields three volume
		// labels.
		long[] vol = splitLong(volumes[0], volumes[1]);
		area.setStamps(vol);

		PriceFormatter fm = new PriceFormatter(null);
		fm.goodsId = this.data.goodsId;
		fm.type = 5;

		fm.value = vol[0];
		List<ItemInfo> item = new ArrayList<ItemInfo>();
		item.add(new ItemInfo(0, fm.format(),
				getResources().getColor(com.galvizo.clock.R.color.volumn)));

		fm.value = vol[1];
		item.add(new ItemInfo(0, fm.format(),
				getResources().getColor(com.galvizo.clock.R.color.volumn)));

		fm.value = vol[2];
		item.add(new ItemInfo(0, fm.format(),
				getResources().getColor(com.galvizo.clock.R.color.volumn)));
		area.setItems(item);
		area.setCounts(data.getTailWeights());
	}
}
