/*
 * Decodes the trade-by-trade list for the stock given to setStock. parse checks the id and a flag
 * byte, then reads a bit-packed body through QuoteReader: counts, a price scale bit, a total and
 * an item count, then records delta coded against the previous record's time, price and, for index
 * codes, amount. Records are inserted at the front, so items holds them in reverse stream order.
 */
package com.galvizo.chart.data;

import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.codec.PackedDecimal;
import com.galvizo.yicai.codec.QuoteReader;
import com.galvizo.yicai.data.TradeRecord;

import java.io.DataInputStream;
import java.util.Vector;

public final class StockListResponse extends BaseResponse {
	private static final byte TYPE_2 = 1;
	private byte type = TYPE_2;

	private int total = -1;
	private int count;
	private Vector items = new Vector();
	private boolean indexCode;
	private AlertStock stock;

	public final AlertStock getStock() {
		return this.stock;
	}

	public final void setStock(AlertStock stock) {
		this.stock = stock;
	}

	@Override
	public final boolean parse(DataInputStream stream) {
		int index = 0;
		// items is emptied on every parse, so a mismatched id or clear bit 1 leaves it empty.
		if (this.items == null)
			this.items = new Vector();
		if (this.items != null) {
			this.items.removeAllElements();
		}
		try {
			int id = stream.readInt();
			if (id == this.stock.goodsId) {
				this.indexCode = AlertStock.isIndexCode(id);
				int flags = stream.readByte();
				// Bit 0 calls markFailed but decoding still continues.
				if ((flags & 0x1) != 0)
					markFailed();
				if ((flags & 0x2) != 0) {
					// Only bit 3 brings a type code and name, and switches type from 1 to 0.
					if ((flags & 0x8) != 0) {
						this.type = 0;
						this.stock.typeCode = stream.readInt();
						this.stock.name = AppConfig
								.readString(stream);
						PacketUtils.updateCache(this.stock.goodsId, this.stock.name);
					}

					QuoteReader reader = new QuoteReader(stream);

					this.count = reader.readValue(QuoteReader.COUNT, null, false);

					int bit = reader.readBits(1, true);

					if ((byte) bit != 0)
						this.items.removeAllElements();

					bit = reader.readBits(1, true);

					// The scale multiplies every record price: a decoded 1234 with the bit set
					// becomes 12340.
					if ((byte) bit == 0) {
						this.stock.priceScale = 1;
					} else {
						this.stock.priceScale = 10;
					}

					this.total = reader.readValue(QuoteReader.COUNT, null, false);

					PackedDecimal previousAmount = new PackedDecimal();
					int itemCount = reader.readValue(QuoteReader.ITEM_COUNT, null, false);

					int price = 0;
					int time = 0;
					while (index < itemCount) {
						TradeRecord record = new TradeRecord();
						PackedDecimal currentAmount = new PackedDecimal();
						// The first record carries an absolute 18-bit time and a full price; later
						// prices are decoded against the previous price.
						if (index == 0) {
							record.setTime(reader.readBits(18, true));

							price = reader.readValue(QuoteReader.FIRST_PRICE, null, false);
						} else {
							int delta = reader.readValue(QuoteReader.TIME_DELTA, null, false);

							// each later record stores its time as an offset from the previous one
							record.setTime(AppConfig.addSecondsToTime(time, delta));

							price = reader.readValue(QuoteReader.PRICE_DELTA, new Integer(price), false);
						}

						record.setPrice(price * this.stock.priceScale);
						if (!this.indexCode) {
							record.setTradeNum(reader.readValue(QuoteReader.TRADE_NUM, null,
									false));
							record.setVolume(reader.readDecimal(QuoteReader.VOLUME, null)
									.toLong());
							// Two bits give 0 to 3, so side ranges from -1 to 2.
							record.setSide((byte) (reader.readBits(2, true) - 1));
						} else {
							record.setVolume(reader.readDecimal(QuoteReader.INDEX_VOLUME, null)
									.toLong());
							record.setSide((byte) (reader.readBits(2, true) - 1));

							// The first index record reads a base amount and then its own; later
							// ones decode against the previous value. Each amount is the
							// difference, so decoded values 1000, 1500, 1800 give amounts 500 and
							// 300.
							if (index == 0) {
								previousAmount = reader.readDecimal(QuoteReader.AMOUNT,
										null);

								currentAmount = reader.readDecimal(QuoteReader.AMOUNT,
										null);
							} else {
								currentAmount = reader.readDecimal(QuoteReader.AMOUNT,
										previousAmount);
							}

							long amount = currentAmount.toLong()
									- previousAmount.toLong();
							record.setAmount(amount);
						}

						previousAmount = currentAmount;

						this.items.insertElementAt(record, 0);
						time = record.getTime();

						index++;
					}

					// Any exception, including one from a null stock, returns false with the items
					// read so far.
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public final byte getType() {
		return this.type;
	}

	public final int getTotal() {
		return this.total;
	}

	public final int getCount() {
		return this.count;
	}

	public final Vector getItems() {
		return this.items;
	}

	public final boolean isIndex() {
		return this.indexCode;
	}
}
