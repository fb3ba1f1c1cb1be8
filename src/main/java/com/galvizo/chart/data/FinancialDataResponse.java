/*
 * Holds one stock's financial profile and lays out its text for display. parse needs the
 * AlertStock from setStock: on a matching id with flag bit 0 it reads the name, one int of raw
 * bits per label into the PackedDecimal slots, and a prefixed text line. wrapText then splits that
 * text into lines for a given width and Paint, refilling the Vector that parse clears.
 */
package com.galvizo.chart.data;

import android.graphics.Paint;

import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.codec.PackedDecimal;

import java.io.DataInputStream;
import java.util.Vector;

public final class FinancialDataResponse extends BaseResponse {

	private String[] labels;

	private PackedDecimal[] values;

	private Vector lines;

	private AlertStock stock;

	private String text;

	public FinancialDataResponse() {
		this.labels = new String[] { "指标/日期", "每股收益", "每股净资产",
				"净资产收益", "市盈率", "市净率", "总股本",
				"实际流通", "限售流通", "流通市值", "总市值",
				"股东户数", "户均持股" };

		// values is indexed in step with labels, so both must keep 13 entries; parse fills one
		// slot per label.
		this.values = new PackedDecimal[13];
		this.lines = new Vector();
		initValues();
	}

	private void initValues() {
		if (this.values == null)
			this.values = new PackedDecimal[13];
		for (int i = 0; i < 13; i++)
			this.values[i] = new PackedDecimal(0L);
		if (this.lines == null)
			this.lines = new Vector();
	}

	public final AlertStock getStock() {
		return this.stock;
	}

	/**
	 * Measures text only when a run reaches the estimated length, or at the last character.
	 * Example: width 102 and three sample characters measuring 30 give charsPerLine 10. An
	 * 11-character run measuring 110 emits its first 10 characters and starts the next line at the
	 * 11th. CR and LF end a run and are dropped, and repeated breaks add no empty lines.
	 */
	public final Vector wrapText(float width, Paint paint) {
		if (this.lines != null) {
			this.lines.removeAllElements();
			String str = this.text;
			Vector wrapped = this.lines;
			int textLength = str == null ? 0 : str.length();
			if ((textLength != 0) && (paint != null)) {
				width -= 2.0F;
				// rough number of characters that fit on a line, used before measuring exactly
				int charsPerLine = (int) (width / (paint
						.measureText("操盘手") / 3.0F));

				char[] chars = str.toCharArray();
				int length = chars.length;
				int start = -1;
				for (int n = 0; n < length; n++) {
					if ((chars[n] == '\r') || (chars[n] == '\n')) {
						if ((start >= 0) && (n > start)) {
							wrapped
									.addElement(new String(chars, start,
											n - start));

							start = -1;
						}
						continue;
					}

					if (start < 0)
						start = n;
					if ((n - start < charsPerLine) && (n != length - 1))
						continue;
					if (paint.measureText(new String(chars, start, n - start + 1)) > width) {
						wrapped.addElement(new String(chars, start, n - start));

						start = n;
					}
					// The final character flushes whatever run remains.
					if (n == length - 1)
						wrapped.addElement(new String(chars, start, n
								- start + 1));
				}
			}
		}

		return this.lines;
	}

	public final void setStock(AlertStock stock) {
		this.stock = stock;
	}

	@Override
	public final boolean parse(DataInputStream stream) {
		boolean result = false;
		try {
			if ((this.lines == null) || (this.values == null)
					|| (this.values[0] == null))
				initValues();
			int i = stream.readInt();

			// A different id leaves the earlier values and text in place.
			if (i == this.stock.goodsId) {
				int j = stream.readByte();

				if ((j & 0x1) != 0) {
					this.stock.name = AppConfig
							.readString(stream);
					PacketUtils.updateCache(this.stock.goodsId, this.stock.name);

					int k = this.labels.length;

					for (int n = 0; n < k; n++) {
						int m = stream.readInt();

						this.values[n].setBits(m);
					}

					if (this.lines != null)
						this.lines.removeAllElements();
					this.text = ("【分红】 " + AppConfig
							.readString(stream));
				}
			}
			// true also covers a mismatched id or a clear bit 0; any exception, including one from
			// a null stock, returns false.
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public final PackedDecimal[] getValues() {
		return this.values;
	}
}
