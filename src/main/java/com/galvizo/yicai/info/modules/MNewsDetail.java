/*
 * Shows one news item, picked from a list passed in the launching intent, inside a WebView with a
 * title, a time and optional code and block rows, plus previous/next and font size buttons.
 * handleIntent fills newsList, newsIndex and the flags, and it writes to backButton, so it needs
 * initViews to have run first. setupData picks index 0 when none was given and sets the button
 * states. onResume builds the item URL, loads it and refreshes the header, then sets the access
 * panel by user type unless isStockInfo is set. newsIndex is the shared cursor that navigation,
 * loadNewsUrl and refreshNewsView all read. The Back key steps through WebView history before
 * leaving the screen.
 */
package com.galvizo.yicai.info.modules;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.chart.data.ServerRequest;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.clock.R;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.info.YiCaiInfo;
import com.galvizo.yicai.info.util.DateUtil;
import com.galvizo.yicai.info.views.VAccessPanel;
import com.galvizo.yicai.info.views.VTitleBar;
import com.galvizo.yicai.info.views.VToolBar;
import com.galvizo.yicai.market.model.NewsItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *   消息明细页
 * </pre>
 */
public class MNewsDetail extends MBaseModule {

	/*-------------------------------------------*/

	// webview是否加载完成
	protected boolean pageLoaded;
	// 资讯服务地址
	protected String hostUrl;

	// 标题栏
	protected VTitleBar titleBar = null;
	// 工具条
	protected VToolBar toolBar = null;
	// 备用的webview
	protected WebView backupWebView = null;
	// 返回按钮
	protected TextView backButton = null;
	// 搜索按钮
	protected TextView searchButton = null;
	// 备用的空按钮
	protected TextView spareTextView = null;

	// 消息标题
	protected TextView newsTitleView = null;
	// 消息时间
	protected TextView newsTimeView = null;
	// 消息明细
	protected WebView newsWebView = null;

	// 上一条
	protected TextView prevButton = null;
	// 下一条
	protected TextView nextButton = null;
	// 字体加大
	protected TextView largerFontButton = null;
	// 字体缩小
	protected TextView smallerFontButton = null;
	/*-------------------------------------------*/
	// 字参布局
	protected LinearLayout subtitlesLayout = null;

	// 返回时是否回到首页
	boolean needHomeOnBack = false;
	// 消息列表
	protected ArrayList newsList = null;
	// 需要加载的消息索引 -1未指定
	protected int newsIndex = -1;

	/*-------------------------------------------*/

	// 访问提示布局
	protected VAccessPanel accessPanel = null;

	// 板块显示
	protected TextView bkValueView = null;
	// 打开代码
	protected TextView dkValueView = null;

	// 股票代码判断正则表达式
	protected String stockCodePattern = "(((002|000|300|600)[\\d]{3})|60[\\d]{4})";

	// 是否需要查看个股资讯
	protected boolean isStockInfo = false;

	// 字体大小调整
	int minFontLevel = -2;
	/**
	 * The range -2..2 matches the five WebSettings.TextSize steps used in changeTextSize, and
	 * updateFontButtons compares AppConfig.newsTextSize against these bounds.
	 */
	int maxFontLevel = 2;

	// 刷新资讯内容
	private void refreshNewsView() {
		// An empty or absent list leaves the header untouched; this check also keeps the get below
		// from running on an empty list.
		if (newsList == null || newsList.size() <= 0) {
			return;
		}

		// Relies on newsIndex being a valid index; setupData moves the -1 default to 0 when the
		// list has items.
		NewsItem newsItem = (NewsItem) this.newsList.get(this.newsIndex);
		if (newsItem == null) {
			return;
		}

		if (this.newsTitleView != null) {
			this.newsTitleView.setText(newsItem.getTitle().trim());
		}

		if (this.newsTimeView != null) {
			String date = newsItem.getDate();
			// Only dates containing a colon are converted from dateFormat to displayDateFormat and
			// shown; any other date leaves the time view with its previous text.
			if (date != null && date.contains(":")) {
				date = DateUtil.reformatDate(date, dateFormat, displayDateFormat);
				this.newsTimeView.setText(date);
			}
		}

		// /////////////////////////////

		String dkValue = newsItem.getDataKey();
		// The whole parent row is shown or hidden, so an empty value removes the row rather than
		// leaving a blank field.
		if (this.dkValueView != null && dkValue != null && dkValue.length() > 0) {
			this.dkValueView.setText(dkValue);
			((ViewGroup) this.dkValueView.getParent())
					.setVisibility(View.VISIBLE);
		} else {
			// 空数据不显示
			((ViewGroup) this.dkValueView.getParent())
					.setVisibility(View.GONE);
		}

		String bkValue = newsItem.getBlockKey();
		if (this.bkValueView != null && bkValue != null && bkValue.length() > 0) {
			this.bkValueView.setText(bkValue);
			((ViewGroup) this.bkValueView.getParent())
					.setVisibility(View.VISIBLE);
		} else {
			// 空数据不显示
			((ViewGroup) this.bkValueView.getParent())
					.setVisibility(View.GONE);
		}
	}

	// 更新上一条下一条按钮状态
	private int updateNavButtons() {
		// Result codes: -1 means no navigation, 1 means only previous, 2 means only next and 3
		// means both.
		int navType = -1;

		if (this.newsList == null) {
			this.prevButton.setEnabled(false);
			this.nextButton.setEnabled(false);

		} else {
			int size = this.newsList.size();
			if (size <= 1) {
				this.prevButton.setEnabled(false);
				this.nextButton.setEnabled(false);

			} else {
				// -1 means no item was chosen, so both buttons stay off even for a long list.
				if (this.newsIndex == -1) {
					this.prevButton.setEnabled(false);
					this.nextButton.setEnabled(false);

					// 上一条不可用
				} else if (this.newsIndex == 0) {
					this.prevButton.setEnabled(false);
					this.nextButton.setEnabled(true);
					navType = 2;

					// 下一条不可用
				} else if (this.newsIndex == (--size)) {
					// The condition above pre-decrements size to the last index; for 5 items,
					// index 4 reaches this branch and enables only previous.
					this.prevButton.setEnabled(true);
					this.nextButton.setEnabled(false);
					navType = 1;

				} else {
					this.prevButton.setEnabled(true);
					this.nextButton.setEnabled(true);
					navType = 3;
				}
			}
		}

		return navType;
	}

	// 生成WebView字体改变
	protected static int changeTextSize(WebView webview, int out) {

		// Returns the new level on the -2..2 scale. For example, NORMAL stepped up becomes LARGER
		// and returns 1; steps that land on NORMAL return 0.
		int const_size = 0;
		if (webview != null) {

			WebSettings settings = webview.getSettings();
			// A positive value moves the WebView one TextSize step larger, and a negative value
			// moves it one step smaller.
			if (out > 0) {
				if (settings.getTextSize() == WebSettings.TextSize.SMALLEST) {
					settings.setTextSize(WebSettings.TextSize.SMALLER);
					const_size = -1;
				} else if (settings.getTextSize() == WebSettings.TextSize.SMALLER) {
					settings.setTextSize(WebSettings.TextSize.NORMAL);
				} else if (settings.getTextSize() == WebSettings.TextSize.NORMAL) {
					settings.setTextSize(WebSettings.TextSize.LARGER);
					const_size = 1;
				} else if (settings.getTextSize() == WebSettings.TextSize.LARGER) {
					const_size = 2;
					settings.setTextSize(WebSettings.TextSize.LARGEST);
				}
			} else if (out < 0) {
				if (settings.getTextSize() == WebSettings.TextSize.SMALLER) {
					const_size = -2;
					settings.setTextSize(WebSettings.TextSize.SMALLEST);
				} else if (settings.getTextSize() == WebSettings.TextSize.NORMAL) {
					settings.setTextSize(WebSettings.TextSize.SMALLER);
					const_size = -1;
				} else if (settings.getTextSize() == WebSettings.TextSize.LARGER) {
					settings.setTextSize(WebSettings.TextSize.NORMAL);
				} else if (settings.getTextSize() == WebSettings.TextSize.LARGEST) {
					settings.setTextSize(WebSettings.TextSize.LARGER);
					const_size = 1;
				}
			} else if (out == 0) {
				// Zero applies the stored AppConfig level; a level outside -2..2 matches no case
				// and leaves the setting unchanged.
				switch (AppConfig.newsTextSize) {
				case -2:
					settings.setTextSize(WebSettings.TextSize.SMALLEST);
					break;
				case -1:
					settings.setTextSize(WebSettings.TextSize.SMALLER);
					break;
				case 0:
					settings.setTextSize(WebSettings.TextSize.NORMAL);
					break;
				case 1:
					settings.setTextSize(WebSettings.TextSize.LARGER);
					break;
				case 2:
					settings.setTextSize(WebSettings.TextSize.LARGEST);
					break;
				}
			}
			// Forces a redraw so the new text size shows at once.
			webview.invalidate();
		}
		return const_size;
	}

	// 打开个股行情页
	static void openQuote(MNewsDetail detail, int goodsId, String goodsName) {
		// Packs the single stock into one-element lists, with key_listindex 0 pointing at it, and
		// opens MDianJingQuote.
		Bundle bundle = new Bundle();
		ArrayList<Integer> goodsIds = new ArrayList<Integer>();
		ArrayList<String> goodsNames = new ArrayList<String>();
		ArrayList<String> goodsCodes = new ArrayList<String>();
		goodsIds.add(Integer.valueOf(goodsId));
		goodsNames.add(goodsName);
		goodsCodes.add(getGoodsCode(goodsId));
		bundle.putString("key_backbtn_lbl", "返回");
		bundle.putInt("key_listindex", 0);
		bundle.putIntegerArrayList("key_goodsids", goodsIds);
		bundle.putStringArrayList("key_goodsnames", goodsNames);
		bundle.putStringArrayList("key_goodscodes", goodsCodes);
		Intent intent = new Intent(detail, MDianJingQuote.class);
		intent.putExtras(bundle);
		detail.startActivity(intent);
	}

	/*-------------------------------------------*/

	/**
	 * <pre>
	 *   返回首页
	 * </pre>
	 */
	final void goHome() {
		// Clears the flag before leaving, so this screen does not trigger a second trip home.
		needHomeOnBack = false;
		Intent intent = new Intent(this, YiCaiInfo.class);
		startActivity(intent);
		this.finish();
	}

	private void loadNewsUrl() {
		// The host address comes from a string resource.
		hostUrl = getResources().getString(R.string.yicai_infoHost_getUrl);

		String url = "";
		// The URL is host plus an optional literal segment plus the item's path plus "?session="
		// and formatExpireDate(); the segment is added only when userTypeSub is 0.
		if (AppConfig.userTypeSub == 0) {
			url = "gq";
		}
		url = hostUrl + url + ((NewsItem) newsList.get(newsIndex)).getUrl() + "?session="
				+ formatExpireDate();
		newsWebView.loadUrl(url);
		// Refreshes the header after loading so the title, time and rows follow the new newsIndex.
		refreshNewsView();
	}

	@Override
	public final void handleIntent(Intent oIntent) {

		// Fields change only for keys present in the extras; missing keys keep their current
		// values.
		Bundle bundle = oIntent.getExtras();
		if (bundle != null) {
			String data = null;

			if (bundle.containsKey("key_backbtn_lbl")) {
				// ================================
				data = bundle.getString("key_backbtn_lbl");
				if (data != null) {
					backButton.setText(data);
				}
			}
			// 消息顺序
			if (bundle.containsKey("key_newsindex")) {
				newsIndex = bundle.getInt("key_newsindex");
			}

			if (bundle.containsKey("key_newslist")) {
				// Copies the serialized collection into a new ArrayList, so this module works on
				// its own list.
				newsList = new ArrayList((java.util.Collection) bundle.getSerializable("key_newslist"));
			}

			if (bundle.containsKey("key_isstockinfo")) {// 是否需要看个股资讯
				isStockInfo = bundle.getBoolean("key_isstockinfo");
			}

			if (bundle.containsKey("key_isneed2Home")) {
				needHomeOnBack = bundle.getBoolean("key_isneed2Home");
			}
		}
	}

	@Override
	public final void initViews() {

		// The layout must be set before any findViewById call below.
		setContentView(R.layout.yicai_info_module_newsdetail);

		// Title Bar
		titleBar = (VTitleBar) findViewById(R.id.yicai_info_titlebar);
		if (titleBar != null) {
			titleBar.setTitleAndBackground(null, R.drawable.logo);
			backButton = titleBar.addLeftTextButton("返回",
					R.drawable.yicai_info_btn_back, new NewsBackListener(this));

			searchButton = titleBar.addRightTextButton(null,
					R.drawable.yicai_info_btn_search, new NewsSearchListener(this));
		}

		// Tool Bar
		toolBar = (VToolBar) findViewById(R.id.yicai_info_toolbar);
		if (toolBar != null) {
			prevButton = toolBar.addToolItem(null,
					R.drawable.yicai_info_btn_prev, new NewsActionListener(this));
			nextButton = toolBar.addToolItem(null,
					R.drawable.yicai_info_btn_next, new NewsCloseListener(this));
			smallerFontButton = toolBar.addToolItem(null,
					R.drawable.yicai_info_btn_smallfont, new PrevPageListener(this));
			largerFontButton = toolBar.addToolItem(null,
					R.drawable.yicai_info_btn_bigfont, new NextPageListener(this));
		}

		// 权限
		accessPanel = (VAccessPanel) findViewById(R.id.yicai_info_accesspanel);

		// News Header
		newsTitleView = (TextView) findViewById(R.id.yicai_info_newsheader_title);
		newsTimeView = (TextView) findViewById(R.id.yicai_info_newsheader_time);

		// News Content(WebView)
		newsWebView = (WebView) findViewById(R.id.yicai_info_newsdetail);
		if (newsWebView != null) {
			// 透明背景
			newsWebView.setBackgroundColor(0);

			// JavaScript is enabled so page scripts can reach the GoodsJsBridge exposed under the
			// name "goods".
			newsWebView.getSettings().setJavaScriptEnabled(true);
			newsWebView.addJavascriptInterface(new GoodsJsBridge(this), "goods");
			newsWebView.setWebChromeClient(new AlertWebChromeClient2(this));
			newsWebView.setWebViewClient(new NewsWebViewClient(this));
			newsWebView.requestFocus();
		}

		// 字参区域
		subtitlesLayout = (LinearLayout) findViewById(R.id.yicai_info_newsheader_subtitles);

		// 股票板块
		bkValueView = (TextView) findViewById(R.id.yicai_info_newsheader_bk_val);
		// 股票代码
		dkValueView = (TextView) findViewById(R.id.yicai_info_newsheader_dk_val);
	}

	// 下一条
	public final void showNextNews() {
		// Advances only when a later item exists; the button states are refreshed either way.
		if (this.newsList != null && this.newsList.size() > 1
				&& this.newsIndex < this.newsList.size() - 1) {
			this.newsIndex++;
			loadNewsUrl();
		}

		updateNavButtons();
	}

	// 上一条
	public final void showPrevNews() {
		// Steps back only when an earlier item exists; at index 0 it just refreshes the buttons.
		if (this.newsList != null && this.newsList.size() > 1
				&& this.newsIndex > 0) {
			this.newsIndex--;
			loadNewsUrl();
		}

		updateNavButtons();
	}

	// 更新字体按钮状态并应用字体大小
	public final void updateFontButtons() {
		// A level at or above the maximum disables the larger button, and one at or below the
		// minimum disables the smaller button.
		if (AppConfig.newsTextSize >= maxFontLevel) {
			this.largerFontButton.setEnabled(false);
			this.smallerFontButton.setEnabled(true);
		} else if (AppConfig.newsTextSize <= minFontLevel) {
			this.largerFontButton.setEnabled(true);
			this.smallerFontButton.setEnabled(false);
		} else {
			this.largerFontButton.setEnabled(true);
			this.smallerFontButton.setEnabled(true);
		}

		// Applies the stored level to the WebView, with 0 meaning no step.
		changeTextSize(newsWebView, 0);
	}

	@Override
	public final void setupData() {
		// 使用默认索引
		if (this.newsIndex == -1 && this.newsList != null
				&& this.newsList.size() > 0) {
			this.newsIndex = 0;
		}

		// Every button starts disabled, and the two update calls below then enable only those that
		// apply.
		this.prevButton.setEnabled(false);
		this.nextButton.setEnabled(false);

		this.largerFontButton.setEnabled(false);
		this.smallerFontButton.setEnabled(false);

		// 控制按钮上一条下一条状态
		updateNavButtons();

		// 字体按钮状态
		updateFontButtons();

		// 刷新标题日期
		refreshNewsView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Stays true when this screen handles the key itself.
		boolean stopPropagation = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回
			// Back walks WebView history only once a page has loaded; otherwise it falls through
			// to leaving the screen.
			if (this.newsWebView != null && this.pageLoaded && this.newsWebView.canGoBack()) {
				this.newsWebView.goBack();
			} else {
				// goHome opens the home screen and finishes this one; the default back handling
				// still runs afterwards.
				if (needHomeOnBack) {
					goHome();
				}
				stopPropagation = super.onKeyDown(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_SEARCH: // 搜索键
			if (searchButton != null) {
				// The Search key reuses the search button's click handler.
				searchButton.performClick();
			}
			break;
		default:
			stopPropagation = super.onKeyDown(keyCode, event);
		}

		return stopPropagation;
	}

	@Override
	public void onLoginResponse(ServerRequest callbackRequest) {

		super.onLoginResponse(callbackRequest);
	}

	public void onNewsDetailResponse(TextRequest request) {

		// The loading indicator is dismissed before any outcome, including failures.
		dismissLoading();

		// A null request or result is ignored without any message.
		if (request != null && request.getResult() != null) {
			if (request.isFailed()) {
				showToast("网络异常，请检查网络是否畅通后再试！");
			} else {
				try {
					JSONObject oJsonObject = new JSONObject(
							(String) request.getResult());

					// An MSG key carries a server message; it is shown in a dialog and no fields
					// are updated.
					if (oJsonObject.has("MSG")) {
						showMessageDialog("温馨提示", oJsonObject.getString("MSG"), "确定");
						return;
					}

					try {
						// A missing T or D clears the field instead of keeping the previous item's
						// text.
						if (oJsonObject.has("T")) {
							newsTitleView.setText(oJsonObject.getString("T"));
						} else {
							newsTitleView.setText("");
						}

						if (oJsonObject.has("D")) {
							newsTimeView.setText(oJsonObject.getString("D"));
						} else {
							newsTimeView.setText("");
						}

						if (oJsonObject.has("C")) {
							oJsonObject.getString("C");
						}

						// ///////////////////////////////////////////

						// 打开代码
						String dKValue = null;
						if (oJsonObject.has("DK")) {
							dKValue = oJsonObject.getString("DK");
						}

						// 板块
						String bKValue = null;
						if (oJsonObject.has("BK")) {
							bKValue = oJsonObject.getString("BK");
						}

						// ///////////////////////////////////////////

						if (dKValue != null && dKValue.length() > 0) {
							// An empty DK hides the row but still sets the info_null text in it.
							this.dkValueView.setText(dKValue);
							((ViewGroup) this.dkValueView.getParent())
									.setVisibility(View.VISIBLE);
						} else {
							// 没数据显示没数据的提示
							this.dkValueView.setText(getResources().getString(R.string.info_null));
							((ViewGroup) this.dkValueView.getParent())
									.setVisibility(View.GONE);
						}

						if (bKValue != null && bKValue.length() > 0) {
							this.bkValueView.setText(bKValue);
							((ViewGroup) this.bkValueView.getParent())
									.setVisibility(View.VISIBLE);
						} else {
							// 空数据不显示
							this.bkValueView.setText(getResources().getString(R.string.info_null));
							((ViewGroup) this.bkValueView.getParent()).setVisibility(View.GONE);
						}

						// Reapplies the stored font level after the content changes.
						updateFontButtons();

					} catch (JSONException ex) {
						ex.printStackTrace();
					}

				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/*-------------------------------------------*/

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses WebView platform notifications while in the background; onResume turns them back
		// on only below API 17.
		WebView.disablePlatformNotifications();

	}

	@Override
	protected void onResume() {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			WebView.enablePlatformNotifications();

		}

		super.onResume();

		// Each resume reloads the current item, so newsList and newsIndex must already be valid
		// here.
		loadNewsUrl();

		// For stock news the access panel is left untouched; otherwise user types eight and twelve
		// get the buy prompt, type four gets the charge prompt, and all others hide the panel.
		if (!isStockInfo) {
			if (AppConfig.isUserTypeEight() || AppConfig.isUserTypeTwelve()) {
				accessPanel.setButtonText(getResources().getString(R.string.info_access_buy_btnlbl));
				accessPanel.setHint(getResources().getString(R.string.info_access_newsdetail_buy_hint));
				accessPanel.setVisibility(View.VISIBLE);
			} else if (AppConfig.isUserTypeFour()) {
				accessPanel.setButtonText(getResources().getString(R.string.info_access_charge_btnlbl));
				accessPanel.setHint(getResources().getString(R.string.info_access_newsdetail_charge_hint));
				accessPanel.setVisibility(View.VISIBLE);
			} else {
				accessPanel.setVisibility(View.GONE);
			}
		}
	}
}
