/*
 * Shows the name, code and price panel for one stock and fetches fresh quote data for it. loadPage
 * and setData pass the page or quote to the CBlockEFlipper children, refresh the header and empty
 * items. onStart cancels queued requests and sends a new KlineRequest. Its result comes back
 * through onHttpResponse, which stores the decoded quote in data and posts message 0 to handler.
 * updatePriceInfo turns the decoded quote into price, change and percent texts and a 2x2 detail
 * grid. onOperZXGResponse applies add or remove results to AppConfig.stockList and shows a dialog.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvizo.chart.data.KlineRequest;
import com.galvizo.chart.data.QuoteDecoder;
import com.galvizo.chart.data.SelfSelectResponse;
import com.galvizo.chart.data.SubscribeRequest;
import com.galvizo.chart.data.ResultMessage;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.clock.R;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.StockItem;
import com.galvizo.yicai.ctrl.CTrlPriceArea;
import com.galvizo.yicai.ctrl.CTrlPriceDiffArea;
import com.galvizo.yicai.data.PriceFormatter;
import com.galvizo.yicai.info.modules.MBaseModule;
import com.galvizo.yicai.info.modules.MDianJingQuote;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

//主要界面(盘口、五档)
public class CBlockPager extends VPicquoteBase {
	
	private static final String[] tabTitles = { "盘口", "五档" };

	private int headerBgRes;
	private int tabItemBgRes;

	private int bgColor;
	private int backgroundRes;
	/**
	 * Initialized here from resources, then overwritten by applyTheme in either constructor with
	 * the chosen theme's color.
	 */
	private int priceDiffValueColor = getResources().getColor(R.color.gg_info_price_diff_value);
	private int goodsNameColor;
	private int priceDiffCjeColor;// 成交额颜色
	private int priceDiffHslColor;// 换手率颜色
	private int quoteNameColor;
	private int listItemBgColor;
	private int listItemTitleBgColor;
	private int listItemTimeBgColor;

	private int pkNameCodeColor;
	private int pkRiseColor;
	private int pkFallColor;
	private int pkEqualColor;
	private int pkTextColor;
	private int pkHighlightColor;
	private int pkAmountColor;
	private int pkVolumeColor;
	private int pkMemoColor;
	
	private int intoTipTextColor;
	
	/**
	 * Built at the end of applyTheme from the pk colors; updatePriceInfo passes the whole array to
	 * PriceFormatter.pickColor.
	 */
	private int[] colors = null;
	
	/**
	 * Emptied on every loadPage and setData, so entries never carry over to another page or stock.
	 */
	protected List items = new ArrayList();
	
	// 上半部分的视图
	private CBlockPiccurGroup piccurGroup;
	
	protected CTrlPriceArea priceArea;
	protected CTrlPriceDiffArea priceDiffArea;
	protected CTrlPriceDiffArea priceDiffView = null;
	
	/**
	 * 报价数据请求对象
	 */
	private KlineRequest quoteRequest;
	/**
	 * 报价数据请求队列
	 */
	private OperationQueue quoteRequestHandle;
	private OperationQueue tickRequestHandle;
	
	private short[] fieldCodesMain = { 39, 0, 1, 3, 4, 40, 91, -5, 1029,
			-7, -6 };
	private short[] fieldCodesList = { 56, 76, 57, 77, 58, 78, 59, 79,
			60, 80, 61, 81, 62, 82, 63, 83, 64, 84, 65, 85 };
	private short[] fieldCodesExtra = { 0, 1, 42, 3, 4, 6, 40, 97, 98,
			99 };
	private short[] fieldCodesPrice = { 14, 13, 12, -11, 16, 17, 19,
			1029, -5, 1, 3, 5, 4, 27, 40, 46 };

	private short[] fieldCodesTick = { 56, 76, 57, 77, 58, 78, 59, 79,
			60, 80, 61, 81, 62, 82, 63, 83, 64, 84, 65, 85 };

	private short[] fieldCodesVolume = { 1, 3, 5, 4, 27, 94, 6, 40,
			91, 92, -5, 1029 };

	private short[] fieldCodesAmount = { 56, 76, 57, 77, 58, 78, 59, 79,
			60, 80, 61, 81, 62, 82, 63, 83, 64, 84, 65, 85 };

	/**
	 * Receives message 0 from onHttpResponse once a new quote has been stored in data.
	 */
	protected Handler handler = new PagerHandler(this);
	
	private View topView = null;

	/**
	 * 更新自选股数据
	 */
	private static boolean updateSelection(int code, String name, short action) {

		// Id 0 is rejected and reported as false; every other id returns true, whether or not the
		// list changed.
		if (code == 0)
			return false;

		Integer gid = new Integer(code);

		int index = AppConfig.findIndexById(AppConfig.stockList, gid.intValue());
		// Action 1 adds only when the id is absent and action 2 removes only when it is present;
		// other actions change nothing. Adding id 42 twice leaves one entry, because the second
		// call finds index >= 0 and skips the add.
		if (index < 0 && action == 1) {
			StockItem item = new StockItem(gid, name);
			AppConfig.stockList.addElement(item);
		} else if (index >= 0 && action == 2) {
			AppConfig.stockList.removeElementAt(index);
		}

		return true;
	}

	public CBlockPager(Context context) {
		super(context);
		this.applyTheme();
	}

	public CBlockPager(Context context, AttributeSet as) {
		super(context, as);
		this.applyTheme();
	}

	/**
	 * Picks the light or the black resource set from AppConfig.dayTheme. Both branches must
	 * assign the same fields, or one theme keeps a zero color.
	 */
	private void applyTheme() {

		if (AppConfig.dayTheme == true) {

			// 背景颜色
			bgColor = getResources().getColor(R.color.goods_bg_light);
			backgroundRes = R.drawable.quote_background_light;
			//listItem背景
			listItemBgColor = getResources().getColor(
					R.color.gg_info_listItem_bg_light);
			//listItemTitle背景
			listItemTitleBgColor = getResources().getColor(
					R.color.gg_info_listItem_title_bg_light);
			//listItemTime背景
			listItemTimeBgColor = getResources().getColor(
					R.color.gg_info_listItem_time_bg_light);
			//tab栏背景
			headerBgRes = R.drawable.yicai_info_bg_gg_tabbar_header_light;
			//tab按钮背景
			tabItemBgRes = R.drawable.yicai_info_bg_tabbar_item_dujia_light;
			// 商品名称颜色
			goodsNameColor = getResources().getColor(R.color.goodsNameText_light);
			priceDiffValueColor = getResources().getColor(
					R.color.gg_info_price_diff_hy_light);
			// 成交额颜色
			priceDiffCjeColor = getResources().getColor(
					R.color.gg_info_price_diff_cje_light);
			// 换手率颜色
			priceDiffHslColor = getResources().getColor(
					R.color.gg_info_price_diff_hsl_light);
			//代码颜色
			quoteNameColor = getResources().getColor(
					R.color.gg_quote_name_light);
			
			intoTipTextColor = getResources().getColor(R.color.gg_info_color_intoTipText_light);
			
			this.pkNameCodeColor = getResources().getColor(R.color.gg_quote_pk_wd_value_NameCode_light);
			this.pkRiseColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Rise_light);
			this.pkFallColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Fall_light);
			this.pkEqualColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Equal_light);
			this.pkTextColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Text_light);
			this.pkHighlightColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Highlight_light);
			this.pkAmountColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Amount_light);
			this.pkVolumeColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Volumn_light);
			this.pkMemoColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Memo_light);

		} else {

			// 背景颜色
			bgColor = getResources().getColor(R.color.goods_bg_black);
			backgroundRes = R.drawable.quote_background_black;
			//listItem背景
			listItemBgColor = getResources().getColor(
					R.color.gg_info_listItem_bg_black);
			//listItemTitle背景
			listItemTitleBgColor = getResources().getColor(
					R.color.gg_info_listItem_title_bg_black);
			//listItemTime背景
			listItemTimeBgColor = getResources().getColor(
					R.color.gg_info_listItem_time_bg_black);
			//tab栏背景
			headerBgRes = R.drawable.yicai_info_bg_gg_tabbar_header_black;
			//tab按钮背景
			tabItemBgRes = R.drawable.yicai_info_bg_tabbar_item_dujia_black;
			// 商品名称颜色
			goodsNameColor = getResources()
					.getColor(R.color.goodsNameText_black);
			priceDiffValueColor = getResources().getColor(
					R.color.gg_info_price_diff_hy_black);
			// 成交额颜色
			priceDiffCjeColor = getResources().getColor(
					R.color.gg_info_price_diff_cje_black);
			// 换手率颜色
			priceDiffHslColor = getResources().getColor(
					R.color.gg_info_price_diff_hsl_black);
			//代码颜色
			quoteNameColor = getResources().getColor(
					R.color.gg_quote_name_black);

			intoTipTextColor = getResources().getColor(R.color.gg_info_color_intoTipText_black);
			
			this.pkNameCodeColor = getResources().getColor(R.color.gg_quote_pk_wd_value_NameCode_black);
			this.pkRiseColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Rise_black);
			this.pkFallColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Fall_black);
			this.pkEqualColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Equal_black);
			this.pkTextColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Text_black);
			this.pkHighlightColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Highlight_black);
			this.pkAmountColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Amount_black);
			this.pkVolumeColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Volumn_black);
			this.pkMemoColor = getResources().getColor(R.color.gg_quote_pk_wd_value_Memo_black);
			
		}
		
		// Must come after both branches so it holds the colors of the theme just chosen, in this
		// fixed order.
		this.colors = new int[]{
			this.pkNameCodeColor,
			this.pkRiseColor, 
			this.pkFallColor, 
			this.pkEqualColor,  
			this.pkTextColor, 
			this.pkHighlightColor, 
			this.pkAmountColor, 
			this.pkVolumeColor, 
			this.pkMemoColor };
		
	}

	/**
	 * 清空商品列表
	 */
	private void clearItems() {
		items.clear();
	}

	/**
	 * 取消所有数据请求
	 */
	private void cancelRequests() {
		
		// Either queue may still be null, as before the first onStart.
		if (quoteRequestHandle != null)
			quoteRequestHandle.cancelAll();
		if (tickRequestHandle != null)
			tickRequestHandle.cancelAll();
		
	}

	private void stopFlipper() {

	    // Only the view with id top is touched, and only when it is a CBlockEFlipper; its onResume
	    // is called.
	    View view = this.findViewById(R.id.top);
	    
		if (view != null && view instanceof CBlockEFlipper) {
			((CBlockEFlipper) view).onResume();
		}
	}

	/**
	 * 设置标题条中的商品名称和代码
	 */
	private void updateHeader() {

		TextView tv;

		tv = (TextView) this.findViewById(R.id.cur_name);
		// The name has ASCII spaces and full-width spaces removed, so "平 安" shows as "平安"; a null
		// name leaves the old text.
		if (tv != null) {
			tv.setTextColor(goodsNameColor);
			if (data.name != null)
				tv.setText(data.name.replaceAll(" ", "").replaceAll("　", ""));
		}

		tv = (TextView) this.findViewById(R.id.cur_code);
		if (tv != null) {
			tv.setTextColor(quoteNameColor);
			// The code line is goodsId formatted with type -2; no Paint is given because only the
			// string is used.
			PriceFormatter pf = new PriceFormatter(null);
			pf.type = -2;
			pf.value = data.goodsId;
			String s = pf.format();
			tv.setText(s);
		}
	}

	/**
	 * 根据第几页加载页面
	 * 
	 * @param nPage 页码
	 */
	@Override
	public final void loadPage(int nPage) {
		// Passes an empty string so both overloads share one path.
		this.loadPage(nPage, "");
	}

	@Override
	public final void loadPage(int nPage, String str) {

		// super runs first so the base state is set before the children and the header read it.
		super.loadPage(nPage, str);

		View view = this.findViewById(R.id.top);
		if (view != null && view instanceof CBlockEFlipper) {
			((CBlockEFlipper) view).loadPage(nPage);
		}
		view = this.findViewById(R.id.bottom);
		if (view != null && view instanceof CBlockEFlipper) {
			((CBlockEFlipper) view).loadPage(nPage);
		}

		// 设置标题条中的商品名称和代码
		this.updateHeader();

		this.clearItems();
	}

	@Override
	public final void setData(AlertStock quote) {

		super.setData(quote);

		// Unlike loadPage, only the top child receives the new quote.
		View view = this.findViewById(R.id.top);
		if (view != null && view instanceof CBlockEFlipper) {
			((CBlockEFlipper) view).setData(quote);
		}

		// 设置标题条中的商品名称和代码
		this.updateHeader();

		this.clearItems();
	}

	/**
	 * 页面加载事件触发方法
	 */
	@Override
	public final void onStart() {

		// 取消请求
		this.cancelRequests();

		// Requests were cancelled just before, so each onStart leaves one live request. The
		// decoder is seeded with the current data, and the success callback is named by the string
		// "onHttpResponse", which must match the method name below.
		quoteRequest = new KlineRequest();
		
		// 设置报价
		((QuoteDecoder) quoteRequest.getResult()).setQuote(this.getData());
		
		// 解析完成回调方法
		quoteRequest.setSuccessCallback(this, "onHttpResponse");
		quoteRequest.setSequence(AppConfig.getCurrentStatus());
		// Posts to AppConfig.quoteUrl with a sequence from AppConfig.getCurrentStatus; the retry
		// setting comes from AppConfig.refreshTime.
		quoteRequest.postData(AppConfig.quoteUrl);
		quoteRequest.sendRequest();
		quoteRequest.setRetries(AppConfig.refreshTime);
		
		// A fresh queue replaces the earlier one, which cancelRequests has already emptied.
		tickRequestHandle = new OperationQueue();
		tickRequestHandle.enqueue(quoteRequest);

		// The top flipper gets onResume through stopFlipper before the top and bottom children get
		// onStart.
		this.stopFlipper();

		View view = this.findViewById(R.id.top);
		if (view != null && view instanceof CBlockEFlipper) {
			((CBlockEFlipper) view).onStart();
		}
		view = this.findViewById(R.id.bottom);
		if (view != null && view instanceof CBlockEFlipper) {
			((CBlockEFlipper) view).onStart();
		}
	
	}

	/**
	 * 更新报价信息
	 */
	protected final void updatePriceInfo() {
		
		// 获取返回的报价对象
		QuoteDecoder quoteDecoder = (QuoteDecoder) quoteRequest
					.getResult();
		// Reads quoteRequest, so it must run only after onStart has created it; nothing changes
		// when the decoder, the quote or priceArea is missing.
		if (quoteDecoder != null) {
			AlertStock quote = quoteDecoder.getQuote();
			if (quote != null && priceArea != null) {

				String priceStr = "";
				String diffStr = "";
				String percentStr = "";

				PriceFormatter fmt = new PriceFormatter(null);

				fmt.goodsId = quote.goodsId;

				// 最新
				fmt.type = 0;
				fmt.basePrice = quote.previousClose;
				fmt.type = 2;
				fmt.value = quote.lastPrice;

				priceStr = fmt.format();

				// 涨跌
				fmt.type = 41;
				// The change is forced to 0 when either price is 0. A last price of 0 against a
				// close of 1000 shows 0 instead of -1000.
				fmt.value = (quote.lastPrice == 0 || quote.previousClose == 0) ? 0 : quote.lastPrice
						- quote.previousClose;

				diffStr = fmt.format();

				// Only a positive change gets an explicit plus sign.
				if (fmt.value > 0) {
					diffStr = "+" + diffStr;
				}

				// 涨跌幅
				fmt.type = 42;
				// The percent is computed with one extra digit, then rounded half away from zero.
				// Close 1000 and last 1023 give 100000*23/1000 = 2300, +5 = 2305, /10 = 230. Last
				// 977 gives -2300, -5 = -2305, /10 = -230. Close 3000 and last 3001 give 33, +5 =
				// 38, /10 = 3. A zero base, a zero last price or equal prices yield 0.
				if (fmt.basePrice <= 0 || quote.lastPrice == 0) {
					fmt.value = 0;
				} else {
					if (quote.lastPrice - fmt.basePrice > 0) {
						fmt.value = (int) (100000L * (quote.lastPrice - quote.previousClose)
								/ quote.previousClose + 5L) / 10;
					} else if (quote.lastPrice - fmt.basePrice < 0) {
						fmt.value = (int) (100000L * (quote.lastPrice - quote.previousClose)
								/ quote.previousClose - 5L) / 10;
					} else {
						fmt.value = (int) (10000L * (quote.lastPrice - quote.previousClose)
								/ quote.previousClose);
					}
				}
				percentStr = fmt.format();

				// 显示到价格信息区域
				if (priceArea != null && priceStr.length() > 0) {

					// Texts are set only when the formatted price is non-empty; the color is
					// picked while fmt still holds the percent value.
					priceArea.setTexts(priceStr, diffStr, percentStr);

					// 设置价格信息颜色
					priceArea.setPriceColor(fmt.pickColor(colors));
				}

				// Grid of 2 rows by 2 columns; every cell starts as an empty black string, so an
				// unfilled cell shows nothing.
				int[] newSpans = { 2, 2 };
				CharSequence[][] texts = new CharSequence[newSpans[0]][newSpans[1]];
				int[][] colors2 = new int[newSpans[0]][newSpans[1]];

				for (int row = 0; row < texts.length; row++) {
					for (int col = 0; col < texts[row].length; col++) {
						texts[row][col] = "";
						colors2[row][col] = Color.BLACK;
					}
				}

				// 格式 昨收 今开 成交额 换手率
				fmt.type = 0;
				// Each cell uses the same number as formatter type and field code. Row 0 holds
				// previous close and open, row 1 amount and turnover rate.
				fmt.value = quote.getFieldValue((short) 0);
				texts[0][0] = "昨收:" + fmt.format();

				fmt.type = 1;
				fmt.value = quote.getFieldValue((short) 1);
				texts[0][1] = "今开:" + fmt.format();

				fmt.type = 6;
				fmt.value = quote.getFieldValue((short) 6);
				texts[1][0] = "成交额:" + fmt.format();

				fmt.type = 91;
				fmt.value = quote.getFieldValue((short) 91);
				texts[1][1] = "换手率:" + fmt.format();

				if (priceDiffArea != null) {
					// The grid is passed with a text size of 12.
					priceDiffArea.setData(texts, colors2, 12.0f);
				}

				// The header is refreshed as well, since data may now carry a new name or code.
				updateHeader();
			}
		}
	}

	@Override
	public final void onResume() {
		
		super.onResume();
		
		// After super, the top flipper is resumed and all queued requests are cancelled. Requests
		// started by onStart stop here, and reload or onStart is needed to fetch again.
		this.stopFlipper();
		
		// 取消请求
		this.cancelRequests();

	}

	//刷新界面
	public final void reload() {
		// Reruns onStart, which cancels the old request and builds a new one.
		this.onStart();
	}

	/**
	 * 获取上半部分的视图
	 */
	public final ViewGroup getTopGroup() {

		// Null until onFinishInflate has found the CBlockPiccurGroup at id top.
		return piccurGroup != null ? piccurGroup.getCurrentView() : null;
	}

	/**
	 * 在所有子组件加载完成后获取子视图
	 */
	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();

		priceArea = (CTrlPriceArea) this.findViewById(R.id.goods_pricearea);
		priceDiffArea = (CTrlPriceDiffArea) this
				.findViewById(R.id.goods_pricediffarea);
		
		// Assigned only when not already set, so an existing group is kept.
		if (piccurGroup == null)
			piccurGroup = (CBlockPiccurGroup) this.findViewById(R.id.top);

	}

	/**
	 * 处理异步更新数据
	 */
	protected void onHttpResponse(KlineRequest request) {
		
		if (request != null) {
			// A null decoded quote leaves the previous data in place.
			AlertStock quote = ((QuoteDecoder) request.getResult()).getQuote();
			if (quote != null) {
				data = quote;// 修改数据
			}
		}

		Context context = this.getContext();
		// When hosted in MDianJingQuote, its onCleanup runs on every response.
		if (context instanceof MDianJingQuote) {
			MDianJingQuote activity = (MDianJingQuote) context;
			activity.onCleanup();
		}

		// Message 0 is sent only after data has been replaced, so its handling sees the new quote.
		Message msg = new Message();
		msg.what = 0;

		this.handler.sendMessage(msg);
	}
	
	/**
	 * 父组件是否拦截子组件的触摸事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event){
		return super.onInterceptTouchEvent(event);
	}
	
	/**
	 * 自选股数据更新信息接收处理方法
	 */
	public void onOperZXGResponse(SubscribeRequest request) {
		
		// The context is cast to MBaseModule without a check, so this view must be hosted by one.
		// The loading indicator is dismissed before the result is read.
		MBaseModule activity = (MBaseModule) this.getContext();
		activity.dismissLoading();

		if (request != null) {
			SelfSelectResponse resp = (SelfSelectResponse) request.getResult();
			int action = resp.getAction();
			Vector itemList = request.getCodes();
			resp.getItems();

			// On result code 0, each returned code is added for action 1 or removed for action 2
			// through updateSelection; any other action only shows the message.
			if (resp.getResultCode() == 0) {

				//更新自选股数据
				if (action == 1) {

					for (int i = 0; i < itemList.size(); i++) {
						StockItem item = (StockItem) itemList.get(i);
						updateSelection(item.goodsId, item.name, (short) action);
					}

				} else if (action == 2) {

					for (int i = 0; i < itemList.size(); i++) {
						StockItem item = (StockItem) itemList.get(i);
						updateSelection(item.goodsId, item.name, (short) action);
					}
				}
				
				String title = "温馨提示";
				String message = resp.getMessage();
				String button = "确定";
				
				activity.showMessageDialog(title, message , button)
						.setOnDismissListener(new PagerDismissListener(this));
				
			} else {

				// On failure, all ResultMessage texts are joined with newlines and no trailing
				// one, so "A" and "B" give "A\nB". An empty list falls back to resp.getMessage.
				// Each case uses its own dismiss listener.
				Vector messages = resp.getMessages();
				int count = messages.size();
				String messageStr = "";

				if (count > 0) {
					for (int i = 0; i < count; i++) {
						if (i != count - 1) {
							messageStr += ((ResultMessage) messages.get(i)).getMessage() + "\n";
						} else {
							messageStr += ((ResultMessage) messages.get(i)).getMessage();
						}
					}

					String title = "温馨提示";
					String message = messageStr;
					String button = "确定";
					
					activity.showMessageDialog(title, message , button)
							.setOnDismissListener(new PagerDismissListener2(this));
					return;
				}

				String title = "温馨提示";
				String message = resp.getMessage();
				String button = "确定";
				
				activity.showMessageDialog(title, message , button)
						.setOnDismissListener(new PagerDismissListener3(this));
			}
		}

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
