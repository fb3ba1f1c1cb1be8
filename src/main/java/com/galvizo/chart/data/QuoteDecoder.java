/*
 * Decodes one binary quote packet from the stream into the AlertStock held in quote, which must be
 * set through setQuote before parse. The packet starts with the stock id and a flag byte. The flag
 * bits select an optional header block (date, previous close, name), an optional block of capital
 * or limit figures, and a tick block that is read bit by bit through QuoteReader. A tick is either
 * a full snapshot or an incremental update. Many incremental values are read with fields already
 * stored in quote as their reference, so quote carries state from one packet to the next. parse
 * returns false only when an exception is thrown.
 */
package com.galvizo.chart.data;

import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.AppLog;
import com.galvizo.yicai.codec.PackedDecimal;
import com.galvizo.yicai.codec.QuoteReader;

import java.io.DataInputStream;

public final class QuoteDecoder extends BaseResponse {
   /**
    * Every decoded value is written here. Its current prices, volume and amount are passed as
    * reference values when an incremental tick is read, so it must keep the values of the previous
    * packet.
    */
   private AlertStock quote;
   /**
    * Set from bit 32 of the flag byte on each packet with a non-zero flag. It selects the limit
    * and settlement layout of the header and adds five long fields to the tick.
    */
   private boolean extended;
   private boolean compact;
   /**
    * True when the tick used the short form (volume and amount with optional rise/fall/flat
    * counts) instead of an amount estimate and order book. It changes only when a tick block is
    * decoded.
    */
   private boolean partial;
   /**
    * Set from AlertStock.isLocalStock on the non-partial paths only; otherwise it keeps its
    * earlier value.
    */
   private boolean useLocal;

   public final AlertStock getQuote() {
      return this.quote;
   }

   public final void setQuote(AlertStock quote1) {
      this.quote = quote1;
   }

   @Override
   public final boolean parse(DataInputStream stream_in) {
      boolean parseSuccess = false;

      try {
         int stockId = stream_in.readInt();
         // When the packet is for another stock, nothing more is read, yet parse still returns
         // true.
         if(stockId == this.quote.goodsId) {
            byte dataTypeFlag = stream_in.readByte();
            // A zero flag byte means there is no update for this stock.
            if(dataTypeFlag == 0) {
               return true;
            } else {
               boolean hasMinuteLine = false;
               boolean hasTickData = false;
               int lastDate = 0;
               int lastPrice = 0;
               // Bit 2 is the header block. previousClose is overwritten here before any price
               // below uses it as a reference.
               if((dataTypeFlag & 2) != 0) {
                  hasMinuteLine = true;
                  lastDate = stream_in.readInt();
                  this.quote.previousClose = stream_in.readInt();
                  this.quote.name = AppConfig.readString(stream_in);
                  PacketUtils.updateCache(this.quote.goodsId, this.quote.name);
               }

               if((dataTypeFlag & 4) != 0) {
                  lastPrice = stream_in.readInt();
                  hasTickData = true;
               }

               this.extended = (dataTypeFlag & 32) != 0;
               this.compact = (dataTypeFlag & 8) != 0;
               // Bit 16 calls markFailed, yet decoding continues and parse can still return true.
               if((dataTypeFlag & 16) != 0) {
                  this.markFailed();
               }

               // From here on, values come through QuoteReader, and many of them are bit fields
               // narrower than a byte, so every read must keep exactly this order.
               QuoteReader reader = new QuoteReader(stream_in);
               if(hasMinuteLine) {
                  // Plain layout: capital and float figures. The date read above is stored only in
                  // this layout.
                  if(!this.extended) {
                     this.quote.totalCapital = reader.readDecimal(QuoteReader.AMOUNT, null);
                     this.quote.floatVolume = reader.readDecimal(QuoteReader.VOLUME, null);
                     this.quote.floatCapital = reader.readDecimal(QuoteReader.AMOUNT, null);
                     this.quote.lastDate = lastDate;
                  } else {
                     // Extended layout: four prices read with previousClose as the reference, then
                     // the float figures and the prior open interest.
                     this.quote.upperLimit = reader.readValue(QuoteReader.PRICE, new Integer(this.quote.previousClose), false);
                     this.quote.lowerLimit = reader.readValue(QuoteReader.PRICE, new Integer(this.quote.previousClose), false);
                     this.quote.settlePrice = reader.readValue(QuoteReader.PRICE, new Integer(this.quote.previousClose), false);
                     this.quote.preSettlePrice = reader.readValue(QuoteReader.PRICE, new Integer(this.quote.previousClose), false);
                     this.quote.floatVolume = reader.readDecimal(QuoteReader.VOLUME, null);
                     this.quote.floatCapital = reader.readDecimal(QuoteReader.AMOUNT, null);
                     PackedDecimal preInterest = reader.readDecimal(QuoteReader.LONG_VALUE, null);
                     this.quote.preOpenInterest = preInterest.toLong();
                  }
               }

               if(hasTickData) {
                  // Three single-bit switches: new-tick mode, the scale argument for the scaled
                  // order book, and the price scale.
                  byte cNewTick = (byte)reader.readBits(1, true);
                  byte scaleInfo = (byte)reader.readBits(1, true);
                  byte ti = (byte)reader.readBits(1, true);
                  // Prices are read divided by priceScale (1 or 10) and multiplied back when
                  // stored. For example, with scale 10 a stored price of 12340 gives the reference
                  // 1234, and a decoded 1236 is stored as 12360.
                  if(ti == 0) {
                     this.quote.priceScale = 1;
                  } else {
                     this.quote.priceScale = 10;
                  }

                  if(cNewTick != 0) {
                     // Incremental update: volume, both sides and the 20 order price and volume
                     // slots are copied before they change, because the amount estimate and the
                     // order book delta readers compare against this copy.
                     AlertStock last = new AlertStock();
                     last.volume = this.quote.volume;
                     last.bidSide = this.quote.bidSide;
                     last.askSide = this.quote.askSide;

                     int deltaTime;
                     for(deltaTime = 0; deltaTime < 20; ++deltaTime) {
                        last.orderPrices[deltaTime] = this.quote.orderPrices[deltaTime];
                        last.orderVolumes[deltaTime] = this.quote.orderVolumes[deltaTime];
                     }

                     deltaTime = reader.readValue(QuoteReader.TIME_DELTA, null, false);
                     // The stored time moves forward by a decoded number of seconds.
                     this.quote.time = AppConfig.addSecondsToTime(this.quote.time, deltaTime);
                     // how many of latest, low, high and open prices follow
                     byte changedPrices = (byte)reader.readBits(3, true);
                     int i;
                     // The count maps as follows: 1 reads price; 2 reads price and low; 3 reads
                     // price and high; 4 reads price, low, high and open, in that order. For
                     // example, 3 skips low because it is neither 2 nor 4, reads high, and skips
                     // open.
                     if(changedPrices > 0) {
                        i = reader.readValue(QuoteReader.PRICE, new Integer(this.quote.price / this.quote.priceScale), false);
                        this.quote.price = i * this.quote.priceScale;
                        if(changedPrices == 2 || changedPrices == 4) {
                           i = reader.readValue(QuoteReader.PRICE, new Integer(this.quote.lowPrice / this.quote.priceScale), false);
                           this.quote.lowPrice = i * this.quote.priceScale;
                        }

                        if(changedPrices >= 3) {
                           i = reader.readValue(QuoteReader.PRICE, new Integer(this.quote.highPrice / this.quote.priceScale), false);
                           this.quote.highPrice = i * this.quote.priceScale;
                           if(changedPrices == 4) {
                              i = reader.readValue(QuoteReader.PRICE, new Integer(this.quote.open / this.quote.priceScale), false);
                              this.quote.open = i * this.quote.priceScale;
                           }
                        }
                     }

                     // Partial form: an optional volume and amount pair and optional
                     // rise/fall/flat counts, each behind its own presence bit.
                     if((byte)reader.readBits(1, true) != 0) {
                        this.partial = true;
                        if((byte)reader.readBits(1, true) != 0) {
                           this.quote.volume = reader.readDecimal(QuoteReader.VOLUME_DELTA, this.quote.volume);
                           this.quote.amount = reader.readDecimal(QuoteReader.AMOUNT, this.quote.amount);
                        }

                        if((byte)reader.readBits(1, true) != 0) {
                           this.quote.riseCount = reader.readValue(QuoteReader.COUNT, null, false);
                           this.quote.fallCount = reader.readValue(QuoteReader.COUNT, null, false);
                           this.quote.flatCount = reader.readValue(QuoteReader.COUNT, null, false);
                        }
                     } else {
                        this.partial = false;
                        this.useLocal = AlertStock.isLocalStock((long)stockId);
                        // Volume is read against the previous volume. Amount is read against an
                        // estimate: old amount plus the volume increase times the new price. For
                        // example, amount 1000000, volume going from 500 to 600 and price 12360
                        // give 1000000 + 100 × 12360 = 2236000.
                        if((byte)reader.readBits(1, true) != 0) {
                           this.quote.volume = reader.readDecimal(QuoteReader.VOLUME_DELTA, this.quote.volume);
                           PackedDecimal baseAmount = new PackedDecimal(this.quote.amount.toLong() + (this.quote.volume.toLong() - last.volume.toLong()) * (long)this.quote.price);
                           this.quote.amount = reader.readDecimal(QuoteReader.AMOUNT_DELTA, baseAmount);
                        }

                        // A presence bit, then a bit that chooses the unscaled delta reader or the
                        // scaled one that takes scaleInfo. Both readers compare against the copy
                        // in last.
                        if((byte)reader.readBits(1, true) != 0) {
                           if((byte)reader.readBits(1, true) != 0) {
                              reader.readOrderBookDelta(this.quote, last);
                           } else {
                              reader.readScaledOrderBookDelta(this.quote, last, scaleInfo);
                           }
                        }
                     }

                     // In this mode the trailing tick block sits behind its own presence bit.
                     if((byte)reader.readBits(1, true) != 0) {
                        this.quote.tickVolume = reader.readDecimal(QuoteReader.VOLUME_DELTA, this.quote.tickVolume);
                        this.quote.innerVolume = reader.readDecimal(QuoteReader.VOLUME_DELTA, null);
                        // A 2-bit value minus one, so the direction lies in -1..2.
                        this.quote.tickDirection = (byte)(reader.readBits(2, true) - 1);
                        if(this.extended) {
                           this.quote.openInterest = reader.readDecimal(QuoteReader.LONG_VALUE, null).toLong();
                           this.quote.openVolume = reader.readDecimal(QuoteReader.LONG_VALUE, null).toLong();
                           this.quote.closeVolume = reader.readDecimal(QuoteReader.LONG_VALUE, null).toLong();
                           this.quote.openInterestChange = reader.readDecimal(QuoteReader.LONG_VALUE, null).toLong();
                           this.quote.settleAmount = reader.readDecimal(QuoteReader.LONG_VALUE, null).toLong();
                        }

                        // When hasExtraPrice holds, one more price is read with previousClose as
                        // the reference, and the result is discarded.
                        if(this.quote.hasExtraPrice()) {
                           i = this.quote.previousClose / this.quote.priceScale;
                           reader.readValue(QuoteReader.PRICE, new Integer(i), false);
                        }
                     }
                  } else {
                     // Full snapshot: an 18-bit time (0..262143), then open read against the
                     // previous close, high and low read against open, and latest read against
                     // low.
                     this.quote.time = reader.readBits(18, true);
                     int baseValue = this.quote.previousClose / this.quote.priceScale;
                     int open = reader.readValue(QuoteReader.PRICE, new Integer(baseValue), false);
                     int high = reader.readValue(QuoteReader.PRICE_DIFF, new Integer(open), false);
                     int low = reader.readValue(QuoteReader.PRICE_DIFF, new Integer(open), true);
                     int latest = reader.readValue(QuoteReader.PRICE_DIFF, new Integer(low), false);
                     this.quote.open = open * this.quote.priceScale;
                     this.quote.highPrice = high * this.quote.priceScale;
                     this.quote.lowPrice = low * this.quote.priceScale;
                     this.quote.price = latest * this.quote.priceScale;
                     if((byte)reader.readBits(1, true) != 0) {
                        this.partial = true;
                        this.quote.volume = reader.readDecimal(QuoteReader.VOLUME, null);
                        this.quote.amount = reader.readDecimal(QuoteReader.AMOUNT, null);
                        if((byte)reader.readBits(1, true) != 0) {
                           this.quote.riseCount = reader.readValue(QuoteReader.COUNT, null, false);
                           this.quote.fallCount = reader.readValue(QuoteReader.COUNT, null, false);
                           this.quote.flatCount = reader.readValue(QuoteReader.COUNT, null, false);
                        }
                     } else {
                        this.partial = false;
                        this.useLocal = AlertStock.isLocalStock((long)stockId);
                        this.quote.volume = reader.readDecimal(QuoteReader.VOLUME, null);
                        long volume = this.quote.volume.toLong();
                        // Amount is read against an estimate of midpoint price times volume. For
                        // example, high 1240, low 1230, volume 1000 and scale 10 give 1235 × 1000
                        // × 10 = 12350000. The integer division drops the half when high + low is
                        // odd.
                        PackedDecimal lLast = new PackedDecimal((long)((high + low) / 2) * volume * (long)this.quote.priceScale);
                        this.quote.amount = reader.readDecimal(QuoteReader.AMOUNT, lLast);
                        if((byte)reader.readBits(1, true) != 0) {
                           AppLog.log("[Quote5]", "read mmp...");
                           if((byte)reader.readBits(1, true) != 0) {
                              reader.readOrderBook(this.quote);
                           } else {
                              reader.readScaledOrderBook(this.quote, scaleInfo);
                           }
                        }
                     }

                     // Unlike the incremental path, this trailing block has no presence bit, and
                     // tickVolume is read without a reference.
                     this.quote.tickVolume = reader.readDecimal(QuoteReader.VOLUME, null);
                     this.quote.innerVolume = reader.readDecimal(QuoteReader.VOLUME_DELTA, null);
                     this.quote.tickDirection = (byte)(reader.readBits(2, true) - 1);
                     if(this.extended) {
                        this.quote.openInterest = reader.readDecimal(QuoteReader.LONG_VALUE, null).toLong();
                        this.quote.openVolume = reader.readDecimal(QuoteReader.LONG_VALUE, null).toLong();
                        this.quote.closeVolume = reader.readDecimal(QuoteReader.LONG_VALUE, null).toLong();
                        this.quote.openInterestChange = reader.readDecimal(QuoteReader.LONG_VALUE, null).toLong();
                        this.quote.settleAmount = reader.readDecimal(QuoteReader.LONG_VALUE, null).toLong();
                     }

                     if(this.quote.hasExtraPrice()) {
                        reader.readValue(QuoteReader.PRICE, new Integer(baseValue), false);
                     }
                  }

                  // Set only when the tick block was present; the value read under bit 4 is stored
                  // after all tick fields.
                  this.quote.lastPrice = lastPrice;
               }
            }
         }

         parseSuccess = true;
      } catch (Exception exp) {
         ;
      }

      return parseSuccess;
   }
}
