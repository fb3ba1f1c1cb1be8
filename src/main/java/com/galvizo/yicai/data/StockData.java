/*
 * Holds a seven-level price snapshot for one stock. The prices, highs and lows arrays run in
 * parallel, and only their first count entries are valid. Limits, close, volumes and a time sit
 * alongside them. getPriceBounds combines the valid prices with the close and limit fields into an
 * upper value and a lower value.
 */
package com.galvizo.yicai.data;

import com.galvizo.yicai.market.model.ArticleInfo;

import java.io.Serializable;

/**
 * 股票数据（7档）
 */
public final class StockData 
	implements Serializable
{
	public ArticleInfo opinion = null;
	
	public long[] highs = new long[7];
	
	public long[] lows = new long[7];
	
	protected long maxPrice = 0L;
	
	protected long minPrice = 0L;
	
	public long totalVolume = 0L;
	
	public int[] prices = new int[7];
	
	protected int upperBound = 0;
	
	protected int lowerBound = 0;
	
	/**
	 * 有效档数
	 */
	public int count = 0;
	
	public long timestamp = 0L;
	
	protected long volumeIn = 0L;
	
	protected long volumeOut = 0L;

	/**
	 * 时间
	 */
	public int time = 0;
	
	public int open = 0;
	
	public int minLimit = 0;
	
	public int maxLimit = 0;
	
	/**
	 * 收盘价
	 */
	public int close = 0;
	
	public byte bsFlag = 0;
	
	/**
	 * Counts the K-line reply gives for each bar: tail values and volume lines (its indicator lines
	 * are count).
	 */
	public int tailCount = 0;
	
	public int priceCount = 0;
	
	public StockData() {
		
		// The arrays already start at zero. The loop runs to the longest one and guards each index
		// separately.
		int size = this.prices.length > this.highs.length ? this.prices.length : this.highs.length;
		
		for (int i = 0; i < size; i++) {
			
			if (i < this.prices.length) {
				
				this.prices[i] = 0;
			}
			
			if (i < this.lows.length) {
				
				this.lows[i] = 0L;
			}
			
			if (i < this.highs.length) {
				
				this.highs[i] = 0L;
			}
		}
	}

	public long getMaxPrice() {
		return maxPrice;
	}

	public void setUpperBound(int upperbound) {
		this.upperBound = upperbound;
	}

	public void setMaxPrice(long maxprice) {
		this.maxPrice = maxprice;
	}

	public long getMinPrice() {
		return minPrice;
	}

	public void setLowerBound(int lowerbound) {
		this.lowerBound = lowerbound;
	}

	public void setMinPrice(long minprice) {
		this.minPrice = minprice;
	}

	public int getUpperBound() {
		return upperBound;
	}

	public void setVolumeIn(long volumein) {
		this.volumeIn = volumein;
	}

	public int getLowerBound() {
		return lowerBound;
	}

	public void setVolumeOut(long volumeout) {
		this.volumeOut = volumeout;
	}

	public long getVolumeIn() {
		return volumeIn;
	}

	public long getVolumeOut() {
		return volumeOut;
	}

	/**
	 * 返回价格范围：[0] 为上界，[1] 为下界
	 */
	public int[] getPriceBounds() {
		
		int[] bounds = new int[2];

		// The first entry starts both bounds: the upper is raised to at least minLimit, the lower
		// is capped at maxLimit, and then the close widens both. Example: prices 105, 110, 98 with
		// count 3, close 100, minLimit 90 and maxLimit 110 start both bounds at 105, and the close
		// lowers the lower bound to 100. Then 110 raises the upper and 98 drops the lower, giving
		// {110, 98}. A count of 0 returns {0, 0}.
		for (int i = 0; i < this.count; i++) {
			
			if (i == 0) {
				
				bounds[0] = bounds[1] = this.prices[i];

				if (bounds[0] < this.minLimit) {
					
					bounds[0] = this.minLimit;
				}
				
				if (bounds[1] > this.maxLimit) {
					
					bounds[1] = this.maxLimit;
				}
				
				if (bounds[0] < this.close) {
					
					bounds[0] = this.close;
				}
				
				if (bounds[1] > this.close) {
					
					bounds[1] = this.close;
				}
			}
			else if (i < this.prices.length) {
				
				if (this.prices[i] > bounds[0]) {
					
					bounds[0] = this.prices[i];
				}
				
				if (this.prices[i] < bounds[1]) {
					
					bounds[1] = this.prices[i];
				}
			}
		}

		return bounds;
	}

	@Override
	public final String toString() {
		return "time : " + this.time
				+ " close : " + this.close
				+ " BS : " + this.bsFlag; 
	}
}
