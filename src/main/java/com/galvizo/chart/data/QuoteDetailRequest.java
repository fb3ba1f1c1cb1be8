/*
 * Requests trade statistics for a stock with command 21901, answered by TradeStatsResponse. submit
 * writes the stock's goodsId, the market held in that response (0 before any parse sets it), and a
 * zero byte, so the stock must be set on the response first. handleData rebuilds the packet; the
 * key is the class name plus goodsId, or 0.
 */
package com.galvizo.chart.data;

import com.galvizo.yicai.AlertStock;

public final class QuoteDetailRequest extends ProtocolRequest
{
  @Override
  final String getRequestKey()
  {
    return getClass().getSimpleName() + (currentStock() == null ? 
      0 : currentStock().goodsId);
  }

  public QuoteDetailRequest()
  {
    this.freshResult = new TradeStatsResponse();

    initPacket();
  }

  @Override
  public final short getCommand() {
    return 21901;
  }

  private AlertStock currentStock() {
    return ((TradeStatsResponse)getResult()).getStock();
  }

  public final void submit()
  {
    try
    {
      TradeStatsResponse statsResponse = (TradeStatsResponse)getResult();
  
      AlertStock stock = statsResponse.getStock();
  
      this.packetBuffer.writeInt(stock.goodsId);
      this.packetBuffer.writeInt(statsResponse.getMarket());
  
      this.packetBuffer.writeByte((byte)0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void handleData()
  {
    initPacket();
    submit();
  }
}
