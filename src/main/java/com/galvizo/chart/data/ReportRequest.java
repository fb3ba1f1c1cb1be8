/*
 * Requests minute chart data with command 21305, answered by MinuteResponse, whose quote stock and
 * settings fill the packet. submit writes goodsId, the mode and phase bytes, the stock's query
 * start and end, the raw bits of its volume and amount units, its period, and the count of minutes
 * already held. handleData rebuilds the packet.
 */
package com.galvizo.chart.data;

import com.galvizo.yicai.AlertStock;

import java.util.Vector;

public final class ReportRequest extends ProtocolRequest
{
  @Override
  public final String getRequestKey()
  {
    AlertStock stock = ((MinuteResponse)this.freshResult).getQuote();

    long l = System.currentTimeMillis();

    // With no stock the key takes the current time, so each such call yields a new key.
    return getClass().getSimpleName() + (stock != null ? 
      stock.goodsId : l);
  }

  @Override
  public final short getCommand() {
    return 21305;
  }

  public ReportRequest()
  {
    this.freshResult = new MinuteResponse();
    initPacket();
  }

  public final void submit()
  {
    if (this.packetBuffer != null)
      try {
        AlertStock stock = ((MinuteResponse)this.freshResult).getQuote();

        this.packetBuffer.writeInt(stock.goodsId);

        this.packetBuffer.writeByte(((MinuteResponse)this.freshResult).getMode());

        this.packetBuffer.writeByte(((MinuteResponse)this.freshResult).getPhase());

        this.packetBuffer.writeInt(stock.queryStart);

        this.packetBuffer.writeInt(stock.queryEnd);

        this.packetBuffer.writeInt(stock.volumeUnit.getBits());

        this.packetBuffer.writeInt(stock.amountUnit.getBits());

        this.packetBuffer.writeInt(stock.period);

        Vector minutes = ((MinuteResponse)this.freshResult).getMinutes();
        short s;
        // The count is 0 for a null Vector; a size above 32767 wraps when cast to short.
        if (minutes == null) s = 0;
        else
          s = (short)minutes.size();

        this.packetBuffer.writeShort(s);
      }
      catch (Exception e) {
      }
  }

  @Override
  public final void handleData() {
    initPacket();
    submit();
  }
}
