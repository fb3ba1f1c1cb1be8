package com.galvizo.yicai;

/**
 * One alert (prediction) on a stock for a day, as the alert server sends it ("as": s, n, t, r, p1,
 * p2, ad) and as the alertGood table keeps it. Two alerts are equal when they are on the same
 * stock.
 */
public final class AlertGood
{
	public int goodsId;
	public String goodsName;
	/** 1 up (看涨), 2 down (看跌), else watch (观望); the table's alertFX. */
	private int type;
	private String reason;
	/** The predicted price. */
	private float alertPrice;
	/** The change from the base price to the predicted price, in percent. */
	private float changePercent;
	/** 1 once the prediction is over (已预测). */
	public int alertOver;

	public AlertGood(int goodsId, String goodsName, int type, String reason, float alertPrice, int alertOver)
	{
		this.goodsId = goodsId;
		this.goodsName = goodsName;
		this.type = type;
		this.reason = reason;
		this.alertPrice = alertPrice;
		this.alertOver = alertOver;
	}

	public final void setChangePercent(float changePercent)
	{
		this.changePercent = changePercent;
	}

	public final int getType()
	{
		return type;
	}

	public final int getAlertFx()
	{
		return type;
	}

	public final float getTargetPrice()
	{
		return alertPrice;
	}

	public final float getAlertPrice()
	{
		return alertPrice;
	}

	public final String getAlertReason()
	{
		return reason;
	}

	public final float getChangePercent()
	{
		return changePercent;
	}

	public final boolean isPredicted()
	{
		return alertOver == 1;
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof AlertGood) && ((AlertGood) o).goodsId == goodsId;
	}

	@Override
	public int hashCode()
	{
		return goodsId;
	}
}
