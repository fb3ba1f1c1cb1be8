/*
 * Parses the reply to a watchlist change sent by SubscribeRequest. A negative result code replaces
 * the message list with the server text. Otherwise, any per-stock errors drop those codes from
 * items and build one message line per code. An error-free reply updates the WatchlistResponse
 * sync fields and picks a success text by action.
 */
package com.galvizo.chart.data;

import java.io.DataInputStream;
import java.util.Vector;

import com.galvizo.yicai.StockItem;

/**
 * 协议解析类
 * 
 */
public final class SelfSelectResponse extends BaseResponse {

	/** 协议操作 */
	private int action = 0; // 0 modify, 1 add, 2 remove
	/** 协议影响的数据集 */
	private Vector items = new Vector();
	/** 返回码 */
	private int resultCode = -1;
	/** 待显示的消息 */
	private String message = ""; // 此处存放个股的错误代码，提示错误信息
	
	/**
	 * 获取结果码
	 * 
	 * @return int 结果码
	 */
	public final int getResultCode() {
		return resultCode;
	}

	public final void setAction(int action) {
		this.action = action;
	}

	public final void setItems(Vector items) {
		this.items = items;
	}

	@Override
	public final boolean parse(DataInputStream ins) {
		try {
			resultCode = ins.readInt();

			String szMsg = PacketUtils.readString(ins);

			// On failure only the message list changes; message and items keep their values.
			if (resultCode < 0) {
				Vector msgs = getMessages();
				if (msgs != null) {
					msgs.removeAllElements();
					msgs.add(new ResultMessage(0, szMsg));
				}
			} else {
				int mark = ins.readInt();
				int count = ins.readInt();
				int historyflag = ins.readInt();

				// historyflag counts the per-stock error records that follow. For example, 2 reads
				// two (code, flag, text) records and builds two lines of the form code, two
				// spaces, text. An error flag of 1 swaps the server text for a fixed message.
				if (historyflag > 0) {
					int stockcode = 0;
					String msg = "";
					for (int i = 0; i < historyflag; i++) {
						stockcode = ins.readInt();
						// items is the same Vector assigned in setItems, so this removal also
						// changes the caller's list.
						for (int s = 0; s < items.size(); s++) {
							if (Integer.valueOf(
									((StockItem) items.elementAt(s)).goodsId).intValue() == stockcode) {
								items.removeElementAt(s);
								break;
							}
						}

						int errorFlag = ins.readInt();
						szMsg = PacketUtils.readString(ins);
						if (errorFlag == 1) {
							szMsg = "\u5339\u914d\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u3002";
						}

						msg += stockcode + "  " + szMsg + "\n";
					}
					message = msg;

				}

				// A negative historyflag skips both branches and leaves message unchanged.
				if (historyflag == 0) {
					WatchlistResponse.lastSeq = mark;
					WatchlistResponse.totalRecords = count;
					WatchlistResponse.syncTime = mark;
					WatchlistResponse.syncCount = count;
					String szTip = "";
					if (action == 1)
						szTip = "\u81ea\u9009\u6dfb\u52a0\u6210\u529f";
					else if (action == 2)
						szTip = "\u81ea\u9009\u5220\u9664\u6210\u529f";
					else if (action == 0)
						szTip = "\u81ea\u9009\u66f4\u65b0\u6210\u529f";

					message = szTip;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public final int getAction() {
		return action;
	}

	public final String getMessage() {
		return message;
	}

	public final Vector getItems() {
		return items;
	}
}
