package com.galvizo.chart.data;

import com.galvizo.yicai.AlertStock;

import java.util.Vector;

/**
 * Requests minute data for the quote held by its MinuteResponse.
 */
public final class ReportRequest extends ProtocolRequest
{
  @Override
  public final String getUrl2()
  {
    AlertStock stock = ((MinuteResponse)this.response).getQuote();

    long l = System.currentTimeMillis();

    // Without a quote, the key uses the current time, so it differs on every call.
    return getClass().getSimpleName() + (stock != null ? 
      stock.id : l);
  }

  @Override
  public final short getCommand() {
    return 21305;
  }

  public ReportRequest()
  {
    this.response = new MinuteResponse();
    initPacket();
  }

  public final void submit()
  {
    if (this.packetBuffer != null)
      try {
        AlertStock stock = ((MinuteResponse)this.response).getQuote();

        this.packetBuffer.write(stock.id);

        this.packetBuffer.write(((MinuteResponse)this.response).getMode());

        this.packetBuffer.write(((MinuteResponse)this.response).getPhase());

        this.packetBuffer.write(stock.queryStart);

        this.packetBuffer.write(stock.queryEnd);

        // The range bounds go out as their raw ints.
        this.packetBuffer.write(stock.rangeLow.getRaw());

        this.packetBuffer.write(stock.rangeHigh.getRaw());

        this.packetBuffer.write((int) stock.period);

        // The last field is the number of minutes already held, 0 if none. The cast to short wraps
        // above 32767.
        Vector minutes = ((MinuteResponse)this.response).getMinutes();
        short s;
        if (minutes == null) s = 0;
        else
          s = (short)minutes.size();

        this.packetBuffer.write(s);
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
