/*
 * Parses trade statistics for the stock given to setStock. After a matching id, a flag byte picks
 * the path: zero stops, 0x40 reads only an extra string, otherwise 0x02, 0x04 and 0x10 add a name,
 * a market and a markFailed call before the fixed body of count, volume, four buy volumes,
 * turnover, amount and four sell volumes.
 */
package com.galvizo.chart.data;

import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;

import java.io.DataInputStream;

public final class TradeStatsResponse extends BaseResponse
{
  private long[] buyVolumes;
  private long[] sellVolumes;
  private long volume;
  private long amount;
  private int market;
  private int count;
  private String extra;
  private int turnover;
  private AlertStock stock;

  public TradeStatsResponse()
  {
    this.buyVolumes = new long[4];

    this.sellVolumes = new long[4];
  }

  public final AlertStock getStock() {
    return this.stock;
  }

  public final void setStock(AlertStock stock)
  {
    this.stock = stock;
  }

  @Override
  public final boolean parse(DataInputStream stream)
  {
    // The four-slot arrays are re-created only if null; both loops below rely on length 4.
    if ((this.buyVolumes == null) || (this.sellVolumes == null)) {
      this.buyVolumes = new long[4];

      this.sellVolumes = new long[4];
    }

    try
    {
      int i = stream.readInt();

      // A different id returns true and keeps all earlier values.
      if (i != this.stock.goodsId)
        return true;
      int j = stream.readByte();

      if (j == 0) {
        return true;
      }

      // 0x40 is checked first, so flags 0x46 read only the extra string and leave name and market
      // untouched.
      if ((j & 0x40) != 0) {
        this.extra = AppConfig.readString(stream);
        return true;
      }

      if ((j & 0x2) != 0) {
        this.stock.name = AppConfig.readString(stream);
        PacketUtils.updateCache(this.stock.goodsId, this.stock.name);
      }

      if ((j & 0x4) != 0) {
        this.market = stream.readInt();
      }

      if ((j & 0x10) != 0) {
        markFailed();
      }

      this.count = stream.readInt();

      this.volume = stream.readLong();

      int k = 0;

      while (k < 4) {
        this.buyVolumes[k] = stream.readLong();

        k++;
      }

      this.turnover = stream.readInt();

      this.amount = stream.readLong();

      k = 0;

      while (k < 4) {
        this.sellVolumes[k] = stream.readLong();

        k++;
      }
      return true; } catch (Exception e) {
    }
    // An exception, such as a null stock or short stream, returns false; fields read before it
    // keep their new values.
    return false;
  }

  public final int getMarket() {
    return this.market;
  }

  public final int getCount() {
    return this.count;
  }

  public final long getVolume() {
    return this.volume;
  }

  public final long[] getBuyVolumes() {
    return this.buyVolumes;
  }

  public final int getTurnover()
  {
    return this.turnover;
  }

  public final long getAmount() {
    return this.amount;
  }

  public final long[] getSellVolumes() {
    return this.sellVolumes;
  }
}
