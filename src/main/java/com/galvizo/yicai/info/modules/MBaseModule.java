/*
 * Abstract ActivityGroup base for the app's screens, covering login, alert registration, upgrade
 * checks, news and quote requests, and settings persistence. onCreate loads stored settings into
 * static AppConfig fields once per process and reads the conf.db asset. It then runs the
 * loadConfig, initViews, handleIntent and setupData hooks in that order and registers the
 * connectivity and login receivers. Requests are OperationQueue tasks whose handlers are named by
 * string, so handler names must match those strings. A login goes to onLoginResponse, which saves
 * settings and calls registerAlert; onAlertRegisterSuccess stores the returned uid and may restart
 * the push service.
 */
package com.galvizo.yicai.info.modules;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.search.db.GoodsSearcher;
import cn.galvizo.social.WeiboSession;
import cn.galvizo.wlw.AlertDatabase;

import com.galvizo.clock.R;
import com.galvizo.net.cache.CacheStore;
import com.galvizo.net.cache.ChainedCache;
import com.galvizo.net.cache.FileCache;
import com.galvizo.net.cache.MemoryCache;
import com.galvizo.chart.data.CachedHttpTask;
import com.galvizo.chart.data.ServerRequest;
import com.galvizo.chart.data.VersionResponse;
import com.galvizo.chart.data.MinuteResponse;
import com.galvizo.chart.data.ReportRequest;
import com.galvizo.chart.data.ResultMessage;
import com.galvizo.chart.data.SubscribeRequest;
import com.galvizo.chart.data.SelfSelectResponse;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.chart.data.CacheEntry;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.net.http.UrlParams;
import com.galvizo.service.Push;
import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.AppLog;
import com.galvizo.yicai.AlertStock;
import com.galvizo.yicai.StockItem;
import com.galvizo.yicai.ctrl.AlertPopup;
import com.galvizo.yicai.data.GoodsDbHelper;
import com.galvizo.yicai.data.PriceFormatter;
import com.galvizo.yicai.data.SettingsDbHelper;
import com.galvizo.yicai.market.model.NewsItem;
import com.galvizo.yicai.info.AlertHome;
import com.galvizo.yicai.info.YiCaiInfo;
import com.galvizo.yicai.info.util.DateUtil;
import com.galvizo.yicai.info.util.Util;
import com.galvizo.yicai.main.CStockHome;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MBaseModule extends ActivityGroup
{
	/**
	 * Searcher used by searchLocal; while it is null, searchLocal returns null for any text.
	 */
	protected GoodsSearcher searchDb = null;
	
	/**
	 * Registered by registerNetworkReceiver. onPause unregisters it and sets it to null, which is
	 * how onResume knows to register a fresh one.
	 */
	private ConnectivityReceiver connectivityReceiver;
	/**
	 * Sent as the date parameter by refreshInfo; appendParam plays the same role for appendInfo,
	 * and requestInfoList turns a null value into "0".
	 */
	protected String refreshParam = null;
	protected String appendParam = null;
	/**
	 * View whose three news title and time rows updateDetailInfo fills after each stock-info
	 * response.
	 */
	protected View detailView = null;
	/**
	 * Private queue holding only the latest ReportRequest from sendRequest; a new call or
	 * onDestroy cancels it.
	 */
	protected OperationQueue requestTask;
	protected ReportRequest infoRequest;
	private OperationQueue stockInfoTask;
	public String authToken;
	public AlertDatabase alertDatabase;
	/**
	 * Fetched lazily on the first isNetworkUnavailable call and reused afterwards.
	 */
	private ConnectivityManager connectivityManager = null;
	/**
	 * News for the current stock: onStockInfoResponse clears or replaces it, and updateDetailInfo
	 * shows at most its first three items.
	 */
	protected Vector newsItems = new Vector();
	public static boolean loggedIn = false;
	private final String isNeedUpdateKey = "key_isNeedUpdate";
	/**
	 * True only between a checkUpgrade(true) call and the handling of its response; it decides
	 * whether the no-update dialogs are shown.
	 */
	private boolean manualUpgradeCheck = false;
	private MBaseModule$AuthReceiver authReceiver;
	
	/**
	 * One spinner dialog, created on first use by showLoading, reused by later calls and dismissed
	 * by dismissLoading.
	 */
	protected ProgressDialog progressDialog = null;
	/**
	 * Static database helpers, created by loadSettings only when still null and then shared by
	 * every instance.
	 */
	public static GoodsDbHelper goodsStore = null;
	public static SettingsDbHelper settingsStore = null;
	/**
	 * Its text, read by downloadFile, names the target file: only the part after the last '/' is
	 * used, and with no text nothing is written.
	 */
	protected static TextHolder downloadInfo = null;
	/**
	 * Default product id, replaced by the first '=' field of the conf.db asset in onCreate and
	 * sent with both login and loginWithPassword requests.
	 */
	public int productId = 634;
	public int platformId = 10;
	/**
	 * Set from conf.db or from the URL field of an upgrade response; openUpgradeUrl opens it.
	 */
	public String upgradeUrl = null;
	public String pendingMessage = "";
	private String allowedMethods = "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";	
	public String deviceModel;
	public boolean isBusy = false;
	public int lastIndex = -1;
	protected int selectedIndex = -1;
	/**
	 * Pattern that news dates are converted to in updateDetailInfo. dateFormat is the pattern they
	 * are parsed with, and also the one isNotEarlier and isNotLater use.
	 */
	public static String displayDateFormat = "";
	/**
	 * Set by the auth receiver whenever it gets a broadcast.
	 */
	boolean authed = false;
	public static String dateFormat = "yyyy-MM-dd HH:mm:ss";
	HttpURLConnection downloadConn = null;
	boolean downloadCancelled = false;
	/**
	 * Chain built by getListCache on first use and returned unchanged afterwards.
	 */
	CacheStore listCache = null;
	
	/**
	 * Counts registerAlert calls on this instance; onAlertRegisterSuccess stops retrying once it
	 * reaches 3.
	 */
	private int registerAttempts = 0;
	
	Handler uiHandler = new UiHandler(this);
	
	public boolean enabled = true;
	
	public MBaseModule()
	{}
	
    /**
     * Indicate whether the module is registered and ready.
     * 
     * @return true if yes, false otherwise
     */
    public static boolean isLoggedIn()
    {
    	return loggedIn;
    }
    
    public static void reset()
    {
    }
    
	/**
	 * Reformats the stored deadline as yyyy-MM-dd and XORs every character with 0x65.
	 */
	public static String formatExpireDate()
	{
		int len;
		StringBuffer encoded;
		SimpleDateFormat sdf = new SimpleDateFormat("");
		String date = "";
		Date d;
		try
		{
			// channelId comes from key_deadline in loadSettings or from the server port in
			// onLoginResponse. On ParseException the trace is printed and date keeps its initial
			// value.
			d = sdf.parse(AppConfig.channelId);
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			date = sdf.format(d);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		encoded = new StringBuffer();
		// Each char is XORed with 101 (0x65), so running the result through the same loop gives
		// the input back; e.g. '2' (50) becomes 87, 'W'. requestStockInfo sends the output as its
		// session header.
		for(len = 0;len<date.length();len++)
		{
			encoded.append((char)(date.charAt(len) ^ 101));
		}
		return encoded.toString();
	}
    
    /**
     * Shows a exit app dialog.
     */
    public final void showExitDialog()
    {
    	int i = R.layout.calertdialogl;
    	LayoutInflater inflater = this.getLayoutInflater();
    	ViewGroup layout = (ViewGroup)inflater.inflate(i, null);		
    	AlertPopup dialog = new AlertPopup(this, layout, 0.4f);
		// The popup is shown before its title, message and listeners are set; showPasswordHint
		// follows the same order on the same layout.
		dialog.show();
		dialog.setTitle("");
		dialog.setMessage("是否退出程序？");
		// Confirm is handled by ExitCancelClick, while cancel only dismisses the popup.
		dialog.setConfirmListener(new ExitCancelClick(this));
		dialog.setCancelListener(new DismissDialogListener(this, dialog));
    }
    
    /**
     * Shows the dialog that asks to send the login password by SMS.
     */
    public final void showPasswordHint()
    {
    	int i = R.layout.calertdialogl;
    	LayoutInflater inflater = this.getLayoutInflater();
    	ViewGroup layout = (ViewGroup)inflater.inflate(i, null);		
    	AlertPopup dialog = new AlertPopup(this, layout, 0.6f);
		dialog.show();
		dialog.setTitle("");
		dialog.setMessage("按“确定”按钮。登录密码将以短信形式发送到您手机。");
		// Confirm goes to SendSmsListener with the popup; cancel dismisses it.
		dialog.setConfirmListener(new SendSmsListener(this, dialog));
		dialog.setCancelListener(new DismissDialogListener(this, dialog));
    }

    /**
     * Walks the tree depth-first, deleting every entry whose lastModified is before lastDate, and
     * returns how many deletions succeeded. A null path or a plain file gives 0.
     */
    protected int deleteOldFiles(File path, long lastDate)
    {
    	int i, count = 0;
    	if(path==null)
    	{
    		return 0;
    	}
    	if(path.isDirectory()==false)
    	{
    		return 0;
    	}
		try
		{
			File[] files = path.listFiles();
			int len = files.length;
			for(i = 0; i < len; i++)
			{
				File file = files[i];
				if(file.isDirectory())
				{
					// Children are handled first, so a directory emptied by the recursion can be
					// deleted in the same pass, as File.delete fails on a non-empty directory.
					count += this.deleteOldFiles(file, lastDate);
				}
				if(file.lastModified() < lastDate)
				{
					if(file.delete())
					{
						count++;
					}
				}
			}
		}
		catch(Exception ex)
		{
			// Any exception, such as listFiles returning null for an unreadable directory, ends
			// this level's loop, and the count reached so far is returned.
			ex.printStackTrace();
		}
    	return count;
    }
    
    /**
     * Shows a dialog that can can only be confirmed.
     * 
     * @param title String
     * @param message String
     * @param confirmText String
     */
    public final AlertDialog showMessageDialog(String title, String message, String confirmText)
    {
    	// The back key cannot cancel the dialog, and the single button dismisses it via
    	// DismissDialogClick. The dialog is returned so callers can attach a dismiss listener.
    	return this.showConfirmDialog(title, message, confirmText, new DismissDialogClick(this), false);
    }
    
    /**
     * Builds, shows and returns the dialog, so callers such as onLoginResponse can chain
     * setOnDismissListener on it.
     */
    private AlertDialog showConfirmDialog(String title, String message, String confirmText, DialogInterface.OnClickListener listener, boolean cancelable)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(title);
    	builder.setMessage(message);
    	builder.setCancelable(cancelable);
    	builder.setPositiveButton(confirmText, listener);
    	AlertDialog dialog = builder.create();
		dialog.show();
    	return dialog;
    }
    
    /**
     * Runs only when external storage is mounted and returns null otherwise. IOExceptions from
     * connecting, reading or writing reach the caller.
     */
    public final File downloadFile(String filePath, ProgressDialog dialog) throws IOException
    {
    	File targetFile = null;
    	String target;
		int lastIndex, total;
		int len;
		byte buffer[] = new byte[1024];
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    	{
       		URL url = new URL(filePath);
       		downloadConn = (HttpURLConnection)url.openConnection();
       		downloadConn.setConnectTimeout(5000);
       		// getContentLength is -1 when the server sends no length, and that value then becomes
       		// the progress maximum.
       		dialog.setMax(downloadConn.getContentLength());
       		InputStream is = downloadConn.getInputStream();
       		
       		if(downloadInfo!=null && downloadInfo.getText()!=null)
       		{
       			target = downloadInfo.getText();
       			// e.g. a text of "dl/app.apk" gives the file app.apk in the root of external
       			// storage.
       			lastIndex = target.lastIndexOf("/");
       			target = target.substring(lastIndex+1);
       			
           		File path = Environment.getExternalStorageDirectory();
           		targetFile = new File(path, target);
           		FileOutputStream outputStream = new FileOutputStream(targetFile);
           		BufferedInputStream reader = new BufferedInputStream(is);
           		
           		total = 0;
           		while((len = reader.read(buffer))!=-1)
           		{
           			outputStream.write(buffer, 0, len);
           			// Progress is counted in bytes, to match the content-length maximum set above.
           			total += len;
           			dialog.setProgress(total);
           		}
           		outputStream.close();
           		reader.close();
           		is.close();
       		}
    	}
    	return targetFile;
    }
    
    public void loadConfig()
    {
    }
    
    public void exitApp()
    {
    	// When an AlertHome instance exists, it is finished in place of this activity; either way
    	// the process is then killed.
    	if(AlertHome.instance!=null)
    	{
    		AlertHome.instance.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			AlertHome.instance = null;
    	}
    	else
    	{
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
    	}
    }
    
    /**
     * Deletes the cached files older than the specified age.
     * 
     * @param lastAccessTime long age in milliseconds
     */
	public final void clearCache(long lastAccessTime)
	{
    	File parent = this.getCacheDir();
    	// The cutoff is now minus lastAccessTime, so clearCache(2000L), as used by
    	// onLoginResponse, removes entries not modified in the last two seconds.
    	this.deleteOldFiles(parent, System.currentTimeMillis() - lastAccessTime);
    	if(this.isSdCardMounted())
    	{
    		File path = Environment.getExternalStorageDirectory();
    		// The eAlert folder on external storage is cleared with the same cutoff, but only when
    		// the card is mounted.
    		parent = new File(path.getAbsolutePath()+"/"+"eAlert"+"/");
    		this.deleteOldFiles(parent, System.currentTimeMillis() - lastAccessTime);
    	}
	}
    
    /**
     * Shows a progress dialog with the specified message.
     * 
     * @param message String
     */
    public final void showLoading(String message)
    {
		// Dismissing first and reusing one ProgressDialog means a new call replaces the message
		// instead of stacking dialogs. A null message gets the default wait text, which is how
		// showDefaultLoading works.
		this.dismissLoading();
		if(message==null)
		{
			message = "请求中，请稍后......";
		}
		if(progressDialog == null)
		{
    	    progressDialog = new ProgressDialog(this);
   	        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
   	        progressDialog.setCancelable(true);
   	        // The back key can cancel the spinner, and LoadingCancelListener handles that cancel.
   	        progressDialog.setOnCancelListener(new LoadingCancelListener(this));
		}
	    progressDialog.setMessage(message);
	    if(progressDialog.isShowing())
	    {
	    	progressDialog.dismiss();
	    }
	    progressDialog.show();
    }
    
	protected final boolean isNetworkUnavailable()
	{
		if(connectivityManager==null) {
		    connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		}		
		// True when there is no active network or the active one reports itself not available.
		if(connectivityManager.getActiveNetworkInfo() != null)
		{
			return !connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		else return (connectivityManager.getActiveNetworkInfo() == null);
	}
    
    public final String getDeviceSerial()
    {
    	String deviceId = "";
     	TelephonyManager tm = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
    	if(tm!=null)
    	{
    		deviceId = tm.getDeviceId();
    	}
    	// With no TelephonyManager or a null or blank device id, the SERIAL entry of /proc/cpuinfo
    	// is used instead, which is null when that entry is missing.
    	if(tm==null || deviceId==null || deviceId.trim().length()==0)
    	{
    		Map cpuInfo = readCpuInfo();
    		deviceId = (String)cpuInfo.get("SERIAL");
    	}
    	return deviceId;
    }
    
    /**
     * Reads /proc/cpuinfo into a map of upper-cased labels to values.
     */
    private static Map readCpuInfo()
    {
    	Map map = new HashMap();
    	String strCpuInfo = "";
    	String[] arrayCpuInfo;
    	InputStream is;
    	ProcessBuilder pb;
    	String strNum, strLabel, strValue;
    	int idx;
    	int i;
    	try
    	{
    		// cat runs as a child process, and its output is read in 1024-byte chunks.
    		String [] args = {"/system/bin/cat", "/proc/cpuinfo"};
    		pb = new ProcessBuilder(args);
    		
    		Process process = pb.start();
    		is = process.getInputStream();
    		
    		byte[] buffer = new byte[1024];
    		while (is.read(buffer) != -1)
    		{
    			strCpuInfo += new String(buffer);
    		}
    		arrayCpuInfo = strCpuInfo.split("");
    		for (i = 0; i < arrayCpuInfo.length; i++)
    		{
    			strNum = arrayCpuInfo[i].trim();
    			if(strNum.length()==0)
    			{
    				continue;
    			}
    			// Pieces without ':' are ignored. Otherwise the label is trimmed and upper-cased
    			// and the value trimmed, so "Serial : 0123" maps SERIAL to 0123; a repeated label
    			// keeps its last value.
    			idx = strNum.indexOf(":");
    			if (idx >= 0)
    			{
    				strLabel = strNum.substring(0, idx).trim();
    				strLabel = strLabel.toUpperCase();
    				strValue = strNum.substring(idx+1).trim();
    				map.put(strLabel, strValue);
    			}
    		}
    		is.close();
    	}
    	catch (IOException ex)
    	{
    		// On IOException the map holds only what was parsed before it, possibly nothing, and
    		// getDeviceSerial may then get null.
    		ex.printStackTrace();
    	}
    	return map;
    }
    
    private void restartPushService()
    {
		Intent serviceIntent;
		// setPackage limits the intent to this app. Stopping before starting makes the service
		// come back with the current AppConfig.userId in its extras and 60L in
		// Push.freshTimeExtra.
		serviceIntent = new Intent("com.galvizo.service.Push").setPackage(getPackageName());
		this.stopService(serviceIntent);
		serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		serviceIntent.putExtra(Push.freshTimeExtra, 60L);
		serviceIntent.putExtra(Push.userIdExtra, AppConfig.userId);
		this.startService(serviceIntent);
    }
    
    private String buildRegisterUrl()
    {
    	String result = null;
    	String uri, guid;
    	int userType = 1;
    	
    	guid = null;
    	// The id is chosen in order: publicKeyPath with userType 1, else userToken with 3, else
    	// sinaUserName with 4. Types 3 and 4 are the same codes loginQq and loginSina send to
    	// login.
    	if(AppConfig.publicKeyPath!=null && AppConfig.publicKeyPath.length()>0)
		{
			guid = AppConfig.publicKeyPath;
		}
		if(guid==null && AppConfig.userToken!=null && AppConfig.userToken.length()>0)
		{
			guid = AppConfig.userToken;
			userType = 3;
		}
		if(guid==null && AppConfig.sinaUserName!=null && AppConfig.sinaUserName.length()>0)
		{
			guid = AppConfig.sinaUserName;
			userType = 4;
		}
		
		// With no id found, the method returns null.
		if(guid!=null && guid.length()>0)
		{
			String token = "";
			String deviceModel = "Android";
			String deviceVersion = Build.VERSION.RELEASE;
			int status = 7;
			int development = 0;
			int pushMode = 3;
			String version = "";
		    PackageManager packageManager = this.getPackageManager();
		    try
		    {
		    	// If the package lookup throws NameNotFoundException, version keeps its initial
		    	// value.
		    	PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
		    	version = packageInfo.versionName;
		    }
		    catch (PackageManager.NameNotFoundException e)
		    {
		    }		    
		    uri = this.getResources().getString(R.string.alert_host);	    
		    uri += this.getResources().getString(R.string.alert_register);
		    StringBuilder sb = new StringBuilder();
		    sb.append(uri);
			sb.append("?guid=").append(guid);
			sb.append("&userType=").append(userType);
			// Free-text values (model, OS release, app version) are URL-encoded; guid and the
			// device serial are appended as they are.
			sb.append("&deviceId=").append(this.getDeviceSerial());
			sb.append("&token=").append(token);
			sb.append("&deviceName=").append(URLEncoder.encode(Build.MODEL));
			sb.append("&deviceModel=").append(deviceModel);
			sb.append("&deviceVersion=").append(URLEncoder.encode(deviceVersion));
			sb.append("&version=").append(URLEncoder.encode(version));
			sb.append("&development=").append(development);
			sb.append("&status=").append(status);
			sb.append("&platform=").append(10);
			sb.append("&pushMode=").append(pushMode);
			uri = sb.toString();
			result = uri;
		}
    	return result;
    }
    
    /**
     * Listens for connectivity changes.
     */
    private void registerNetworkReceiver()
    {
    	IntentFilter filter;
    	filter = new IntentFilter();
    	filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver object is reused when present. onPause sets it to null, so each resume
		// after a pause creates a new one.
		if(connectivityReceiver==null)
		{
			connectivityReceiver = new ConnectivityReceiver(this);
		}
		this.registerReceiver(connectivityReceiver, filter);
    }
    
    /**
     * Sends a register request to the alert server.
     * 
     * @param url String register url
     */
    private void registerAlert(String url)
    {
   		// The counter rises before the request is built, so the first call makes it 1 and
   		// onAlertRegisterSuccess can compare it with 3.
   		this.registerAttempts++;
      	// The loading message appears only while no uid is stored, i.e. on first registration.
      	if(TextUtils.isEmpty(AppConfig.userId) || "-1".equals(AppConfig.userId))
    	{
    		this.showLoading("正在登录预测...");
    	}
		TextRequest task = new TextRequest();
		task.get(url);
	    task.setSuccessCallback(this, "onAlertRegisterSuccess");
	    // Success and error both go to onAlertRegisterSuccess, which retries until three requests
	    // have been made.
	    task.setErrorCallback(this, "onAlertRegisterSuccess");
		OperationQueue.getInstance().enqueue(task);
		AppLog.log(this.toString() + "\t" + task.toString(), "----开始注册预测----->"+registerAttempts+"--------"+url);
    }
    
	public final void requestStockInfo(String theUrl)
	{
		if(this.stockInfoTask != null)
		{
			this.stockInfoTask.cancelAll();
		}
		CachedHttpTask task = new CachedHttpTask();
		// e.g. a code of 600000 requests infoUrl + "json/600000.json".
		task.get(AppConfig.infoUrl+"json/"+theUrl+".json");
		// getHeaderHeight serves here as the task flags; onStockInfoResponse swaps them for
		// getFooterHeight when it re-queues an hour-old entry.
		task.setFlags(AppConfig.getHeaderHeight());
		FileCache localCache = new FileCache(this, "yicaistockinfo");
		task.setCache(localCache);
		task.setSuccessCallback(this, "onStockInfoResponse");
		task.setErrorCallback(this, "onStockInfoResponse");
		UrlParams headerParams = new UrlParams();
		// The session header is the XOR-encoded date from formatExpireDate.
		headerParams.addParam("session", MBaseModule.formatExpireDate());
		task.setHeaders(headerParams);
		OperationQueue.getInstance().enqueue(task);
	}
    
	public static void loadSettings(Context context)
    {
    	// The flag is set first, so onCreate of later screens skips this method even if it fails
    	// part-way.
    	com.galvizo.yicai.AppConfig.settingsLoaded = true;
    	// the servers of this build (res/values/strings.xml server_host): login and quotes
    	AppConfig.serverList.set(0, context.getString(R.string.server_host));
    	// backupHost and quoteUrl both start as the server host; when stored settings exist,
    	// quoteUrl is then replaced by key_quote_url.
    	AppConfig.backupHost = AppConfig.quoteUrl = "http://" + AppConfig.serverList.get(0);
    	// Each helper is created and its table set up only when the static field is still null.
    	if(MBaseModule.goodsStore==null)
    	{
			MBaseModule.goodsStore = GoodsDbHelper.getInstance(context);
	        MBaseModule.goodsStore.createTable();
    	}
    	if(MBaseModule.settingsStore==null)
    	{
    		MBaseModule.settingsStore = SettingsDbHelper.getInstance(context);
    	    MBaseModule.settingsStore.createTable();
    	}
    	AppConfig.stockList = MBaseModule.goodsStore.queryGoods();
    	if(AppConfig.stockList==null)
    	{
    		AppConfig.stockList = new Vector();
    	}
    	AppConfig.paramMap = MBaseModule.settingsStore.loadSettings();
    	// With no stored map, an empty one is installed and every AppConfig default stays as it
    	// is.
    	if(AppConfig.paramMap==null)
    	{
    		AppConfig.paramMap = new HashMap();
    	}
    	else
    	{
    		String s;
    		// key_refreshtime must hold an integer: a missing or non-numeric value throws
    		// NumberFormatException out of this method. The keys read through Util.toInt instead
    		// pass the current value as their default.
    		AppConfig.refreshTime = Integer.parseInt((String) AppConfig.paramMap.get("key_refreshtime"));
    		s = (String)AppConfig.paramMap.get("key_offlinedownload");
    		if("1".equals(s))
    		{
        		AppConfig.offlineDownload = true;
    		}
    		else
    		{
    			AppConfig.offlineDownload = false;
    		}
    		AppConfig.quoteUrl = (String)AppConfig.paramMap.get("key_quote_url");
    		// auto login type
    		s = (String)AppConfig.paramMap.get("LoginType");
    		AppConfig.loginType = (short)Util.toInt(s, AppConfig.loginType);
    		// Account fields map to keys exactly as saveSettings writes them: key_username_qq to
    		// userToken, key_username to publicKeyPath, key_password to accountName, and
    		// key_deadline to channelId.
    		AppConfig.sinaUserName = (String)AppConfig.paramMap.get("key_username_sina");
    		AppConfig.userToken = (String)AppConfig.paramMap.get("key_username_qq");
    		AppConfig.publicKeyPath = (String)AppConfig.paramMap.get("key_username");
    		AppConfig.accountName = (String)AppConfig.paramMap.get("key_password");
    		AppConfig.channelId = (String)AppConfig.paramMap.get("key_deadline");
    		
    		AppConfig.refreshCount = Util.toInt((String)AppConfig.paramMap.get(AppConfig.productKey), AppConfig.refreshCount);
    		AppConfig.userType = Util.toInt((String)AppConfig.paramMap.get(AppConfig.userTypeKey), AppConfig.userType);
    		AppConfig.userTypeSub = Util.toInt((String)AppConfig.paramMap.get(AppConfig.userStatusKey), AppConfig.userTypeSub);
    		AppConfig.newsTextSize = Util.toInt((String)AppConfig.paramMap.get("key_newsdetail_textsize"), AppConfig.newsTextSize);
    		   		    		
    		s = (String)AppConfig.paramMap.get("key_firstuse");
    		if("1".equals(s))
    		{
        		AppConfig.firstUse = true;
    		}
    		else
    		{
    			AppConfig.firstUse = false;
    		}
    		
    		// The three theme and tip flags are stored inverted: "1" means false and anything else
    		// true, mirroring the ?"0":"1" writes in saveSettings.
    		s = (String)AppConfig.paramMap.get("key_theme");
    		if("1".equals(s))
    		{
        		AppConfig.dayTheme = false;
    		}
    		else
    		{
    			AppConfig.dayTheme = true;
    		}
    		
    		s = (String)AppConfig.paramMap.get("key_theme_auto");
    		if("1".equals(s))
    		{
        		AppConfig.autoTheme = false;
    		}
    		else
    		{
    			AppConfig.autoTheme = true;
    		}
    		
    		s = (String)AppConfig.paramMap.get("key_theme_isAddShownTip");
    		if("1".equals(s))
    		{
        		AppConfig.showAddAlertTip = false;
    		}
    		else
    		{
    			AppConfig.showAddAlertTip = true;
    		}
    		
    		AppConfig.userId = (String)AppConfig.paramMap.get("key_uid");
    	}
    }
    
	/**
	 * Writes every AppConfig setting into paramMap and saves each map entry through the settings
	 * store. It then replaces the stored goods with AppConfig.stockList.
	 */
	public static void saveSettings(Context context)
    {
    	if(CStockHome.goodsStore==null)
    	{
			CStockHome.goodsStore = GoodsDbHelper.getInstance(context);
	        CStockHome.goodsStore.createTable();
    	}
    	if(CStockHome.settingsStore==null)
    	{
    		CStockHome.settingsStore = SettingsDbHelper.getInstance(context);
    	    CStockHome.settingsStore.createTable();
    	}
    	if(AppConfig.paramMap==null)
    	{
    		AppConfig.paramMap = new HashMap();
    	}
    	
    	AppConfig.paramMap.put("key_refreshtime", String.valueOf(AppConfig.refreshTime));
    	AppConfig.paramMap.put("key_offlinedownload", AppConfig.offlineDownload?"1":"0");
    	AppConfig.paramMap.put("key_quote_url", AppConfig.quoteUrl);
    	// With isRefreshing false, key_username and key_password are cleared, while the LoginType,
    	// key_username_qq and key_username_sina entries keep whatever the map already held.
    	if(AppConfig.isRefreshing)
    	{
    		// 自动登录类型
        	AppConfig.paramMap.put("LoginType", AppConfig.loginType+"");
        	AppConfig.paramMap.put("key_username_qq", AppConfig.userToken);
    		AppConfig.paramMap.put("key_username_sina", AppConfig.sinaUserName);
     		AppConfig.paramMap.put("key_username", AppConfig.publicKeyPath);
        	AppConfig.paramMap.put("key_password", AppConfig.accountName);
    	}
    	else
    	{
    		AppConfig.paramMap.put("key_username", "");
    		AppConfig.paramMap.put("key_password", "");
    	}
    	AppConfig.paramMap.put("key_deadline", AppConfig.channelId);
    	
		AppConfig.paramMap.put(AppConfig.productKey, String.valueOf(AppConfig.refreshCount));
		AppConfig.paramMap.put(AppConfig.userTypeKey, String.valueOf(AppConfig.userType));
		AppConfig.paramMap.put(AppConfig.userStatusKey, String.valueOf(AppConfig.userTypeSub));
		AppConfig.paramMap.put("key_newsdetail_textsize", String.valueOf(AppConfig.newsTextSize));
		
		AppConfig.paramMap.put("key_firstuse", AppConfig.firstUse?"1":"0");
		AppConfig.paramMap.put("key_theme", AppConfig.dayTheme?"0":"1");
		AppConfig.paramMap.put("key_theme_auto", AppConfig.autoTheme?"0":"1");
		AppConfig.paramMap.put("key_theme_isAddShownTip", AppConfig.showAddAlertTip?"0":"1");
		
		AppConfig.paramMap.put("key_uid", AppConfig.userId);
    	
    	// Every map entry is written, including ones this method did not set.
    	Iterator it = AppConfig.paramMap.entrySet().iterator();
    	Entry entry;
    	while(it.hasNext())
    	{
    		entry = (Entry)it.next();
			CStockHome.settingsStore.saveSetting((String)entry.getKey(), (String)entry.getValue());
    	}
		// The goods table is cleared and refilled in list order. stockList must be non-null, which
		// loadSettings ensures.
		CStockHome.goodsStore.clearGoods();
		for(int i = 0; i<AppConfig.stockList.size(); i++)
		{
			StockItem item = (StockItem)AppConfig.stockList.get(i);
			CStockHome.goodsStore.insertGoods(item);
		}
    }

	/**
	 * Parses both strings with dateFormat and returns true when the first is at or after the
	 * second; a ParseException gives false.
	 */
	public static boolean isNotEarlier(String paramString1, String paramString2)
	 {
	   SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat(dateFormat);
	   SimpleDateFormat localSimpleDateFormat2 = new SimpleDateFormat(dateFormat);
	   try
	   {
	     Date localDate1 = localSimpleDateFormat1.parse(paramString1);
	     Date localDate2 = localSimpleDateFormat2.parse(paramString2);
	     return localDate1.getTime() >= localDate2.getTime();
	   }
	   catch (ParseException localParseException) {
	     localParseException.printStackTrace();	   
	   }
			return false;
	 }

	 /**
	  * True when the first time is at or before the second. Null or empty input, or a
	  * ParseException, gives false; equal times give true here and in isNotEarlier.
	  */
	 public static boolean isNotLater(String paramString1, String paramString2)
	 {
		if(paramString1!=null && paramString1.length()!=0 && paramString2!=null && paramString2.length()!=0)
		{
			SimpleDateFormat localSimpleDateFormat1 = new SimpleDateFormat(dateFormat);
			SimpleDateFormat localSimpleDateFormat2 = new SimpleDateFormat(dateFormat);
			try
			{
				Date localDate1 = localSimpleDateFormat1.parse(paramString1);
				Date localDate2 = localSimpleDateFormat2.parse(paramString2);
				return localDate1.getTime() <= localDate2.getTime();
			}
			catch (ParseException localParseException)
			{
				localParseException.printStackTrace();
			}
		}
		return false;
	}
	
	public void onLoginResponse(ServerRequest response)
	{
		this.dismissLoading();
		if (response != null)
		{
			// The result is a VersionResponse, stored as AppConfig.session. State 0 means success;
			// anything else shows the server messages.
			VersionResponse clientResponse = (VersionResponse) response.getResult();
			AppConfig.session = clientResponse;
			if (clientResponse.getState() == 0)
			{
				boolean alertFlag = true;
					AppConfig.loggedIn = true;
					AppConfig.channelId = String.valueOf(clientResponse
							.getPort());
					String oldPublicKeyPath = AppConfig.publicKeyPath;
					AppConfig.publicKeyPath = clientResponse
							.getAccountNumber();
					AppConfig.accountName = clientResponse.getUserName();
					int accountFlag = clientResponse.getMinVersion();
					// The account flag is split into three two-bit fields that keep their bit
					// positions: e.g. 22 (binary 10110) gives refreshCount 16, userType 4 and
					// userTypeSub 2.
					AppConfig.refreshCount = accountFlag & 48;
					AppConfig.userType = accountFlag & 12;
					AppConfig.userTypeSub = accountFlag & 3;
				// An already stored uid means registration was done before: the push service
				// restarts now, and alertFlag false lets the screen switch below happen here
				// rather than in onAlertRegisterSuccess.
				if (!TextUtils.isEmpty(AppConfig.userId)
						&& !"-1".equals(AppConfig.userId))
				{
					this.restartPushService();
					alertFlag = false;
				}
				// Registration is sent again after each successful login, and settings are saved
				// before any screen is finished.
				this.registerAlert(this.buildRegisterUrl());
				MBaseModule.saveSettings(this);
				// MBook closes after login. CStockHome, MLogin and AlertHome move to AlertHome
				// only when a uid was already stored, and AlertHome first reloads its month
				// alerts.
				if (this instanceof MBook)
				{
					this.finish();
				}
				else if (this instanceof CStockHome
						|| this instanceof MLogin || this instanceof AlertHome)
				{
					if (!alertFlag)
					{
						if (this instanceof AlertHome)
						{
							AlertHome home = (AlertHome) this;
							AppLog.log(
									this.toString() + "\t",
									"----------刷新当前--------login-----");
							home.requestMonthAlerts();
						}
						Intent localintent = new Intent(this, AlertHome.class);
						localintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						this.startActivity(localintent);
						this.finish();
					}
				}
				// A changed account number clears cached files older than two seconds.
				if (!AppConfig.publicKeyPath.equals(oldPublicKeyPath))
					this.clearCache(2000L);
			}
			else
			{
				AppConfig.loggedIn = false;
				Vector localVector = clientResponse.getMessages();
				if (localVector.size() > 0)
				{
					String msg = "";
					// Messages are joined with a newline between them and none after the last,
					// e.g. A, B, C give "A\nB\nC". Dismissing the dialog runs
					// LoginRedirectOnDismiss.
					for (int i = 0; i < localVector.size(); i++)
					{
						if (i == localVector.size() - 1)
						{
							msg = msg
									+ ((ResultMessage) localVector.get(i)).getMessage();
						}
						else
						{
							msg = msg
									+ ((ResultMessage) localVector.get(i)).getMessage()
									+ "\n";
						}
					}
					this.showMessageDialog("", msg, "").setOnDismissListener(
							new LoginRedirectOnDismiss(this));
				}
				else
				{
					this.showMessageDialog("", clientResponse.getMessage(), "")
							.setOnDismissListener(
									new LoginRedirectOnDismiss(this));
				}
			}
		}
	}

	public final void sendRequest(AlertStock theQuote, int theRetryFlag)
	{
		// The previous request's retries are set to 0 before its queue is cancelled, and this
		// happens even when the new quote is then rejected.
		if(this.requestTask!=null)
		{
			if(this.infoRequest!=null)
			{
				this.infoRequest.setRetries(0);
			}
			this.requestTask.cancelAll();
		}
		// A null quote or a goodsId of 0 leaves no request running.
		if(theQuote==null || theQuote.goodsId==0)
		{
			return;
		}
    	this.infoRequest = new ReportRequest();     	
		MinuteResponse infoClient = (MinuteResponse)this.infoRequest.getResult();
		infoClient.setQuote(theQuote);
		this.infoRequest.setFlags(AppConfig.getRequestFlags());
		// The file cache is named after the request class, ReportRequest.
		FileCache infoCache = new FileCache(this, this.infoRequest.getClass().getSimpleName());
		this.infoRequest.setCache(infoCache);
		// Only a success callback, onHttpResponse, is set.
		this.infoRequest.setSuccessCallback(this, "onHttpResponse");
		this.infoRequest.setSequence(AppConfig.getCurrentStatus());
		this.infoRequest.postData(AppConfig.quoteUrl);
		this.infoRequest.submit();
		// Retries are set after submit. The request runs on its own OperationQueue rather than the
		// shared instance, so cancelling it affects no other task.
		this.infoRequest.setRetries(theRetryFlag);
		this.requestTask = new OperationQueue();
		this.requestTask.enqueue(this.infoRequest);
	}
	
	public static boolean isStockType(int goodsId)
	{
		// True when AlertStock.getType gives 1, 3, -14 or 9.
		return AlertStock.getType(goodsId)==1 || AlertStock.getType(goodsId)==3 || AlertStock.getType(goodsId)==-14
				|| AlertStock.getType(goodsId)==9;
	}

	public final void showToast(String message)
	{
		if(message!=null)
    	{
	    	Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
	    	toast.show();
    	}
	}
    
	public void updateDetailInfo(View view)
	{
		TextView[] titleViews;
		TextView[] timeViews;
		NewsItem item;
		String date;
		// Fills at most three title and time rows, one per news item; rows beyond newsItems.size
		// keep their old text.
		int len = 0;
		if(view!=null)
		{
			titleViews = new TextView[3];
			titleViews[0] = (TextView)view.findViewById(R.id.item_detail_newstitle1);
			titleViews[1] = (TextView)view.findViewById(R.id.item_detail_newstitle2);
			titleViews[2] = (TextView)view.findViewById(R.id.item_detail_newstitle3);
			timeViews = new TextView[3];
			timeViews[0] = (TextView)view.findViewById(R.id.item_detail_newstime1);
			timeViews[1] = (TextView)view.findViewById(R.id.item_detail_newstime2);
			timeViews[2] = (TextView)view.findViewById(R.id.item_detail_newstime3);
			while(len < this.newsItems.size() && len<3)
			{
				item = (NewsItem)this.newsItems.get(len);
				titleViews[len].setText(item.getTitle());
				date = item.getDate();
				// Dates are parsed with dateFormat and shown with displayDateFormat.
				date = DateUtil.reformatDate(date, dateFormat, displayDateFormat);
				timeViews[len].setText(date);
				len++;
			}
		}
	}
    
    public final void dismissLoading()
    {
		if (progressDialog!=null)
		{
			this.progressDialog.dismiss();
		}
    }
    
    public final void showDefaultLoading()
    {
    	this.showLoading(null);
    }    
    
    public void loginWithPassword(String userName, String password, String accountNumber)
    {
    	// Passes version code 0, while loginQq and loginSina pass 3 and 4 through login; both
    	// callbacks go to onLoginResponse.
    	ServerRequest task = new ServerRequest((short) 0, userName, password, accountNumber, this.productId, Build.MODEL, this.platformId);
    	task.postData(AppConfig.backupHost);
    	task.setSuccessCallback(this, "onLoginResponse");
    	task.setErrorCallback(this, "onLoginResponse");
    	OperationQueue.getInstance().enqueue(task);
    }

    public final void checkUpgrade(boolean isManualCheck)
    {
		// Remembered so that onUpgradeInfoResponse shows the no-update dialogs only for a manual
		// check.
		manualUpgradeCheck = isManualCheck;
		if(ServerRequest.clientVersion==null)
		{
			// clientVersion falls back to the device model and is URL-encoded into deviceType.
			ServerRequest.clientVersion = Build.MODEL;
		}
		String url = "http://" + getString(R.string.server_host) + "/mWebservice/Mobile_Update.aspx?n_vendor="+ServerRequest.sessionId+"&n_platform="+ServerRequest.clientBuild+"&deviceType="+URLEncoder.encode(ServerRequest.clientVersion)+"&productID=11";
		TextRequest task = new TextRequest();
		task.get(url);
		task.setSuccessCallback(this, "onUpgradeInfoResponse");
		task.setErrorCallback(this, "onUpgradeInfoResponse");
		OperationQueue.getInstance().enqueue(task);
    }
    
    public void onUpgradeInfoResponse(TextRequest response)
    {
    	this.dismissLoading();
		String s;		
		int currentVersion, maxVersion, midVersion, minVersion;
		String info;
		JSONObject jsonObject;
		if(response!=null)
		{
			if(response.isFailed())
			{
				this.showToast("");
			}
			else
			{
				s = (String)response.getResult();
				s = s.trim();
				// A blank, quoted-empty or "null" body shows the no-info dialog only for a manual
				// check. For an automatic check it falls through to the JSON parse, whose failure
				// is only printed.
				if((null == s || s.equals("\"\"") ||
	        		s.length() == 0 || s.toLowerCase().equals("null")) && manualUpgradeCheck)
				{
					this.manualUpgradeCheck = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		        builder.setTitle("");
        	        builder.setMessage("没有获取到更新信息");
        	        builder.setPositiveButton("", new DismissDialogClick(this));
        		    builder.create().show();
				}
				else
				{
					try
					{
						jsonObject = new JSONObject(s);
						// Each missing version field counts as 0.
						if(jsonObject.has("n_maxVersion"))
						{
							maxVersion = jsonObject.getInt("n_maxVersion");
						}
						else
						{
							maxVersion = 0;
						}						
						if(jsonObject.has("n_midVersion"))
						{
							midVersion = jsonObject.getInt("n_midVersion");
						}
						else
						{
							midVersion = 0;
						}
						if(jsonObject.has("n_minVersion"))
						{
							minVersion = jsonObject.getInt("n_minVersion");
						}
						else
						{
							minVersion = 0;
						}
						if(jsonObject.has("URL"))
						{
							this.upgradeUrl = jsonObject.getString("URL");
						}
						info = null;
						if(jsonObject.has("Info"))
						{
							info = jsonObject.getString("Info");
						}
						// Versions are packed as max*10000 + mid*100 + min. So 1.2.3 gives 10203,
						// which is above 10000 and offers the upgrade, while 1.0.0 gives exactly
						// 10000 and does not.
						currentVersion = maxVersion*10000+midVersion*100+minVersion;
						if(currentVersion > 10000)
						{
							AppConfig.hasUpgrade = true;
							s = ""+maxVersion+"."+midVersion+"."+minVersion+""+info;
							// Confirming goes to UpgradeConfirmClick, and this dialog can be
							// cancelled.
							this.showConfirmDialog("", s, "", new UpgradeConfirmClick(this), true);
						}
						else if(this.manualUpgradeCheck)
						{
							this.showConfirmDialog("", "您当前为最新版本，不需要升级！", "", new DismissDialogClick(this), true);
						}
						// The manual flag is cleared after any response that parses.
						this.manualUpgradeCheck = false;
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
    }
        
    /**
     * Called from onCreate with the starting intent, after initViews and before setupData.
     */
    public abstract void handleIntent(Intent intent);

    /**
     * Opens the upgrade url in a browser.
     */
    protected final void openUpgradeUrl()
    {
    	// upgradeUrl must already be set, from conf.db or an upgrade response.
    	Uri uri = Uri.parse(this.upgradeUrl);
    	this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Download the new installation package.
     */
    protected final void downloadUpgrade()
    {
    	ProgressDialog dialog = new ProgressDialog(this);
    	dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	dialog.setMessage("正在下载最新版本");
    	// ProgressCancelListener handles cancelling the progress dialog; UpgradeDownloadTask runs
    	// on its own thread with the same dialog.
    	dialog.setOnCancelListener(new ProgressCancelListener(this, dialog));
    	dialog.show();
    	UpgradeDownloadTask task = new UpgradeDownloadTask(this, dialog); 
    	task.start();
    }

    /**
     * Opens the package installer for the given apk file.
     */
    protected final void installPackage(File file)
    {
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_VIEW);
    	// The apk MIME type makes the system package installer handle the file.
    	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    	this.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
		// Settings are loaded only once per process, because settingsLoaded is static and
		// loadSettings sets it.
		if(!AppConfig.settingsLoaded)
		{
			MBaseModule.loadSettings(this);
		}
		
		// get the model of the device
		String deviceModel = Build.MODEL;
		// The model is kept unless it is a single space, and conf.db below may replace it.
		if(deviceModel!=null && !deviceModel.equals(" "))
		{
			this.deviceModel = deviceModel;
		}		
		// load local settings
		try
		{
			// conf.db is read whole as text: CR-LF pairs are removed and the rest is split on '='.
			// Four or more parts set productId, deviceId, deviceModel and upgradeUrl, while two or
			// three set only the first two; e.g. "634=abc" sets productId 634 and deviceId abc.
			InputStream is = this.getResources().getAssets().open("conf.db");
	    	byte buffer[] = new byte[is.available()];
			int len = is.read(buffer);
			if(len>0 && buffer.length>0)
			{
	    		String s = new String(buffer);
	    		s = s.replace("\r\n", "");
	    		String[] parts = s.split("=");
	    		if(parts.length>3)
	    		{
	    			// A non-numeric first part throws NumberFormatException, which the IOException
	    			// handler does not catch; a missing asset just keeps the defaults.
	    			this.productId = Integer.valueOf(parts[0]);
	    			AppConfig.deviceId = parts[1];
	    			this.deviceModel = parts[2];
	    			this.upgradeUrl = parts[3];
	    		}
	    		else if(parts.length>1)
	    		{
	    			this.productId = Integer.valueOf(parts[0]);
	    			AppConfig.deviceId = parts[1];
	    		}
			}
		}
		catch(IOException ex)
		{
		}
		// loadConfig runs after conf.db is read, so a subclass can override those values.
		this.loadConfig();
		
		// infoUrl is set before the subclass hooks run, so they can request info at once.
		AppConfig.infoUrl  =  this.getResources().getString(R.string.yicai_infoHost_getUrl);//请求地址
		this.initViews();
		this.handleIntent(this.getIntent());
		this.setupData();
		// 启动网络连接广播(仅判断网络连接状态)
		this.registerNetworkReceiver();
		//	启动授权验证广播
		this.authReceiver = new MBaseModule$AuthReceiver(this);
		// The auth receiver is registered for com.tencent.auth.BROWSER and
		// cn.galvizo.level2.sina.login, and it is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		filter.addAction("cn.galvizo.level2.sina.login");
		this.registerReceiver(authReceiver, filter);
    }
    
    public abstract void initViews();
    public abstract void setupData();  
    
	/**
	 * Empty callbacks for subclasses to override; the response handlers below call them with
	 * parsed data.
	 */
	public void onVectorLoaded(Vector quoteList)
	{
	    	
	}
	public void onRefreshLoaded(Vector theQuotes, Vector thePossible, Vector theWords)
	{
	    	
	}
	public void onInfoLoaded(boolean isLastPage, Vector theQuotes, Vector thePossible, Vector theWords)
	{
	    	
	}
	public void onDataParsed()
	{
	    	
	}
	public void onAppendLoaded(boolean isAppend, Vector theQuotes, Vector thePossible, Vector theWords)
	{
	    	
	}
	
    public void onCleanup() {}
    
    public void onPrepare() {}
	
	public void onInfoResponse(CachedHttpTask response)
	{
		Vector quotes = null, stockList = null, indexList = null;
		boolean isAppend = false;
		String text;
		JSONObject json;
		
		((YiCaiInfo)this.getParent()).onCleanup();
		// The parent activity must be a YiCaiInfo, whose onCleanup has just run. Nothing further
		// happens when the response or its cached value is missing, and a failed response shows a
		// toast without calling onInfoLoaded.
		if(response!=null && response.getResult()!=null && ((CacheEntry)response.getResult()).getValue()!=null)
		{
			if(!response.isFailed())
			{
				text = ((CacheEntry)response.getResult()).getValue();
				try 
				{
					json = new JSONObject(text);
					indexList = NewsItem.parseArray("", json);
					stockList = NewsItem.parseArray("", json);
					quotes = NewsItem.parseArray("", json);
					isAppend = json.getBoolean("");
					this.onDataParsed();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				finally
				{
					// The finally block calls onInfoLoaded even after a JSONException, with
					// whatever was parsed so far, possibly nulls. onDataParsed runs only when
					// parsing got that far.
					this.onInfoLoaded(isAppend, quotes, stockList, indexList);
				}
			}
			else
			{
				this.showToast("");
			}
		}
	}
	
	public void onAppendInfoResponse(CachedHttpTask response)
	{
		Vector quotes = null, stockList = null, indexList = null;
		boolean isAppend = false;
		String text;
		JSONObject json;
		
		((YiCaiInfo)this.getParent()).onCleanup();
		if(response!=null && response.getResult()!=null && ((CacheEntry)response.getResult()).getValue()!=null)
		{
			if(!response.isFailed())
			{
				text = ((CacheEntry)response.getResult()).getValue();
				try 
				{
					json = new JSONObject(text);
					indexList = NewsItem.parseArray("", json);
					stockList = NewsItem.parseArray("", json);
					quotes = NewsItem.parseArray("", json);
					isAppend = json.getBoolean("");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				finally
				{
			    	this.onAppendLoaded(isAppend, quotes, stockList, indexList);
				}
			}
			else
			{
				// Unlike the other two handlers, a failure here still notifies the subclass, with
				// false and null lists.
				this.showToast("");
		    	this.onAppendLoaded(false, null, null, null);
			}
		}
	}
    
	public void onRefreshInfoResponse(CachedHttpTask response)
	{
		Vector quotes = null, stockList = null, indexList = null;
		String text;
		JSONObject json;
		
		((YiCaiInfo)this.getParent()).onCleanup();
		// Same flow as onInfoResponse, ending in onRefreshLoaded; a failed response only shows a
		// toast.
		if(response!=null && response.getResult()!=null && ((CacheEntry)response.getResult()).getValue()!=null)
		{
			if(!response.isFailed())
			{
				text = ((CacheEntry)response.getResult()).getValue();
				try 
				{
					json = new JSONObject(text);
					indexList = NewsItem.parseArray("", json);
					stockList = NewsItem.parseArray("", json);
					quotes = NewsItem.parseArray("", json);
					json.getBoolean("");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				finally
				{
			    	this.onRefreshLoaded(quotes, stockList, indexList);
				}
			}
			else
			{
				this.showToast("");
			}
		}
	}
	
	public void onOperZXGResponse(SubscribeRequest response)
	{
		SelfSelectResponse result;
		int action = 0;
		Vector news;
		
		// The spinner started by sendWatchlist is dismissed first, whatever the outcome.
		this.dismissLoading();
		if(response!=null)
		{
			result = (SelfSelectResponse)response.getResult();
			if(result!=null)
			{
				action = result.getAction();
				if(!response.isFailed())
				{
					news = response.getCodes();
					result.getItems();
					if(result.getResultCode()==0)
					{
						// On result code 0, an action of 1 passes the response codes to
						// onVectorLoaded before the server message is shown. Dismissing that
						// message runs ModuleStaticOnDismiss with the action and codes.
						if(action == 1)
						{
							this.onVectorLoaded(news);
						}
						this.showMessageDialog("", result.getMessage(), "").setOnDismissListener(new ModuleStaticOnDismiss(this, action, news));
					}
					else
					{
						// Errors join the server messages with newlines, as onLoginResponse does,
						// and dismissal runs ModuleStaticOnDismissAlt.
						Vector messages = result.getMessages();
						if(messages.size()>0)
						{
							String text = "";
							for(int i = 0; i<messages.size(); i++)
							{
								if(i != messages.size()-1)
								{
									text += ((ResultMessage)messages.get(i)).getMessage()+"\n";
								}
								else
								{
									text += ((ResultMessage)messages.get(i)).getMessage();
								}
							}
							this.showMessageDialog("", text, "").setOnDismissListener(new ModuleStaticOnDismissAlt(this, action, news));
						}
						else
						{
							this.showMessageDialog("", result.getMessage(), "").setOnDismissListener(new ModuleStaticOnDismissAlt(this, action, news));
						}
					}
				}
				else
				{
					this.showToast("");
				}
			}
		}
	}
	
	/**
     * Sends the watchlist to the server.
     * 
     * @param watchlist Vector of stock
     */
 	public final void sendWatchlist(Vector watchlist)
 	{
 		int operate;
    	SubscribeRequest task;
 		// Shows the spinner that onOperZXGResponse dismisses. The list is sent for the account in
 		// publicKeyPath, with 1 as the second send argument and the current status as the
 		// operation.
 		showLoading(null);
        operate = AppConfig.getCurrentStatus();
 		task = new SubscribeRequest(operate);
 		task.send(AppConfig.publicKeyPath, (short) 1, watchlist);
 		task.setSuccessCallback(this, "onOperZXGResponse");
 		task.setErrorCallback(this, "onOperZXGResponse");
 		task.postData(AppConfig.quoteUrl);
        OperationQueue.getInstance().enqueue(task);
 	}
    
    /**
     * synchronized keeps searches on the shared searchDb one at a time. Empty text or no searcher
     * gives null, and a search exception closes the searcher and gives null.
     */
    protected final synchronized ArrayList searchLocal(String text)
    {
    	ArrayList result = null;
    	if(text!=null && text.length()>0 && searchDb!=null)
    	{
	    	try
	    	{
			    if(searchDb!=null)
			    {
			    	result = searchDb.search(text);
			    }
			    
	    	} catch (Exception e)
	    	{
		    	if(searchDb!=null)
		    	{
		    		searchDb.close();
		    	}
				e.printStackTrace();
			}
    	}
    	return result;
    }
    
	public void onStockInfoResponse(CachedHttpTask response)
	{
		String result;
		JSONObject json;
		if(response!=null && response.getResult()!=null)
		{
			result = ((CacheEntry)response.getResult()).getValue();
			// The old news is cleared before parsing, so a reply carrying MSG or failing to parse
			// leaves newsItems empty.
			this.newsItems.clear();
			try
			{
				json = new JSONObject(result);
				if(json.has("MSG"))
				{
					this.showToast("个股资讯提示:"+json.getString("MSG"));
				}
				else if(json.has(""))
				{
					newsItems = NewsItem.parseJson(json.getString(""));
				}					
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// The detail view is refreshed in finally, so it updates even when parsing fails.
				this.updateDetailInfo(detailView);
			}
			long timestamp = ((CacheEntry)response.getResult()).getTimestamp();
			// A timestamp of 10000 or less is treated as unset and the entry is restamped with the
			// current time. The check below still uses the old value, so such an entry is
			// re-queued.
			if(timestamp<=10000L)
			{
				((CacheEntry)response.getResult()).setTimestamp(System.currentTimeMillis());
			}
			// 3600000 ms is one hour: entries at least that old are queued again with the
			// getFooterHeight flags, and fresher ones get getHeaderHeight back.
			if(System.currentTimeMillis() - timestamp >= 3600000L)
			{
				response.setFlags(AppConfig.getFooterHeight());
				OperationQueue.getInstance().enqueue(response);
			}
			else
			{
				response.setFlags(AppConfig.getHeaderHeight());
			}
		}
	}
	
	public final CacheStore getListCache(String code)
	{
		// The chain is the memory cache first, then a FileCache under quote/<code>/ given
		// isSdCardMounted. It is built only on the first call, so later calls return it whatever
		// code they pass.
		if(this.listCache==null)
		{
			ChainedCache iChainedCache=new ChainedCache();
			iChainedCache.addStore(MemoryCache.getInstance());
			iChainedCache.addStore(new FileCache(this, "quote/"+code+"/", isSdCardMounted()));
			this.listCache = iChainedCache;
		}
		return this.listCache;
	}
    
    public final void login(short theVersionCode, String theUserToken, String theAccountName, String thePublicKeyPath)
    {
    	// theVersionCode is sent as the first ServerRequest field, 3 from loginQq and 4 from
    	// loginSina; both callbacks go to onLoginResponse.
    	ServerRequest task = new ServerRequest(theVersionCode, theUserToken, theAccountName, thePublicKeyPath, this.productId, Build.MODEL, this.platformId);
    	task.postData(AppConfig.backupHost);
    	task.setSuccessCallback(this, "onLoginResponse");
    	task.setErrorCallback(this, "onLoginResponse");
    	OperationQueue.getInstance().enqueue(task);
    }
    
    /**
     * Handle the register response.
     * 
     * @param response register task
     */
    protected void onAlertRegisterSuccess(TextRequest response)
    {
    	// Also the error callback of registerAlert. The uid is the idx field of the JSON reply,
    	// and it is null when that field cannot be read.
    	String uid = MBaseModule.parseIdx((String) response.getResult());
		Push.writeLog(0, uid);
		Toast.makeText(this.getApplicationContext(), uid, Toast.LENGTH_LONG);
		Push.log(uid);
		// Success needs a non-empty uid other than "-1".
		if(!TextUtils.isEmpty(uid) && !uid.equals("-1"))
		{
			this.dismissLoading();
			AppLog.log(this.toString() + "\t" + response.toString(), "----注册预测 成功----->" + uid+"---CGlobal.g_strUID--"+AppConfig.userId);
			boolean alertFlag = true;
			// alertFlag stays true only on first registration, when no uid was stored before; only
			// then are the screens switched and the push service restarted here.
			if(!TextUtils.isEmpty(AppConfig.userId) && !"-1".equals(AppConfig.userId))
			{
				alertFlag = false;
			}
			// The uid is stored before restartPushService and saveSettings run, so both use the
			// new value.
			AppConfig.userId = uid;
			if(alertFlag)	// 需要启动服务
			{
				if (this instanceof CStockHome || this instanceof MLogin || this instanceof AlertHome) {
					if(this instanceof AlertHome)
					{
						AlertHome home = (AlertHome)this;
						AppLog.log(this.toString() + "\t", "----------刷新当前-----注册成功--------");
						home.requestMonthAlerts();
					}
					
					Intent intent = new Intent(this, AlertHome.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.startActivity(intent);
					this.finish();
				} 
				this.restartPushService();
			}
			MBaseModule.saveSettings(this);
		}
		else if(this.registerAttempts<3)
		{
			// Failures retry while fewer than three requests have been made: counts 1 and 2 retry,
			// and count 3 ends with a toast.
			String url = this.buildRegisterUrl();
			this.registerAlert(url);
		}
		else
		{
			Toast.makeText(this,"",Toast.LENGTH_LONG).show();
		}
    }
    
    public boolean isSdCardMounted()
	{
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// Each receiver is unregistered only when its field is set, since onPause may already have
    	// removed the connectivity one.
    	if(this.connectivityReceiver!=null)
    	{
    		this.unregisterReceiver(this.connectivityReceiver);
    	}
    	if(this.authReceiver!=null)
    	{
    		this.unregisterReceiver(this.authReceiver);
    	}
    	if(this.stockInfoTask != null)
    	{
    		this.stockInfoTask.cancelAll();
    	}
    	if(this.requestTask != null)
    	{
    		this.requestTask.cancelAll();
    	}
    	// The shared OperationQueue is cancelled too, which drops tasks queued by every screen,
    	// not only this one.
    	OperationQueue.getInstance().cancelAll();
    }
    
	public final int getScreenWidth()
	{
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public final int getScreenHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Unregistering here and nulling the field lets onResume register again and keeps
		// onDestroy from unregistering twice.
		if(connectivityReceiver != null)
		{
			this.unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(connectivityReceiver == null)
		{
			this.registerNetworkReceiver();
		}
	}
    
	@Override
	protected void onStart()
	{
		super.onStart();
		// The alert tables are created if missing on every start. alertDate in alert and alertKey
		// in alertGood are unique, and the database is closed again right away.
		this.alertDatabase = new AlertDatabase(this.getApplicationContext());
		SQLiteDatabase sqLiteDatabase = this.alertDatabase.getWritableDatabase();
		String sql;
		sql = "create table if not exists alert(uid varchar(10) not null,isAlram boolean,isSetted boolean,alertDate date unique);";
		sqLiteDatabase.execSQL(sql);
		sql = "create table if not exists alertGood(uid varchar(10) not null,goodID varchar(6),goodName varchar(6),alertPrice float,alertZDF float,alertFX int, alertReason varchar(10),alertOver int,alertDate date ,alertKey varchar(10) unique);";
		sqLiteDatabase.execSQL(sql);
		sqLiteDatabase.close();
	}
	
	/**
     * Parses the UID from the register response.
     * 
     * @param responseText String response
     * @return String UID
     */
    private static String parseIdx(String responseText)
    {
    	String idx = null;
    	
    	if(responseText!=null && responseText.length()>0)
		{
    		try
			{
    			JSONObject json = new JSONObject(responseText);
    			// idx must be a JSON string: a missing key gives a printed JSONException and null,
    			// while a number would make the String cast throw.
    			idx = (String)json.get("idx");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}		
    	return idx;
    }
    
	public static String getIndexName(int theMarketId)
	{
		PriceFormatter text = new PriceFormatter(new Paint());
		// Formats theMarketId through PriceFormatter with type -2, using a new Paint on each call.
		text.type = -2;
		text.value = theMarketId;
		return text.format();
	}
	
	public static int toMarketCode(String code)
	{
		int result = Util.toInt(code, 0);
		short type = AlertStock.getType(result);
		int productId = result / 100000;
		// Codes whose value divided by 100000 is not 3 and whose type is 1, 2, 10 or 5 stay
		// unchanged; all others gain 1000000. For example, "300001" gives 1300001, and an
		// unparsable code becomes 0 before the same test.
		if(productId != 3 && (type == 1 || type == 2 || type == 10 || type == 5))
		{
			;
		}
		else
		{
			result += 1000000;
		}			
		return result;
	}
	
	/**
	 * The six-digit code of a stock id: the inverse of toMarketCode (Shenzhen ids carry +1000000).
	 */
	public static String getGoodsCode(int goodsId)
	{
		// e.g. 1300001 % 1000000 gives 300001, which padLeft pads to width 6.
		return AppConfig.padLeft(goodsId % 1000000, 6);
	}
	
	public final void runAsync(String url)
	{
		DataLoadRunnable runnable;
		Thread thread;
		// A null url is ignored; every other call starts a new thread running DataLoadRunnable.
		if(url!=null)
		{
			runnable = new DataLoadRunnable(this, url);
			thread = new Thread(runnable);
			thread.start();
		}
	}
		
	private void requestInfoList(int theAlertId, int result, String callbackName, int updateFlag, String theTimeStamp)
	{
		// A null timestamp is sent as "0", the value requestInfo uses. The parent, which must be a
		// YiCaiInfo, then shows its refreshing indicator before the task is built.
		if (theTimeStamp == null)
			theTimeStamp = "0";
		
        ((YiCaiInfo)this.getParent()).showRefreshing();
		
		CachedHttpTask task = new CachedHttpTask();
		task.get(AppConfig.infoUrl + "Infomation.aspx");
		// save flags for cache update
		task.setFlags(result);
		UrlParams headerParams = new UrlParams();
		headerParams.addParam("", 1);
		headerParams.addParam("type", theAlertId);
		// pageType is 0 for requestInfo, 1 for appendInfo and 2 for refreshInfo; type carries the
		// id or flag those callers pass.
		headerParams.addParam("pageType", updateFlag);
		headerParams.addParam("date", theTimeStamp);
		FileCache localCache = new FileCache(this, "yicaiinfo");
		task.setParams(headerParams);
		task.setCache(localCache);
		// The named callback receives both success and failure, so each handler checks isFailed.
		task.setSuccessCallback(this, callbackName);
		task.setErrorCallback(this, callbackName);
		OperationQueue.getInstance().enqueue(task);
	}
	
	public void requestInfo(int theMarketId)
	{
		this.requestInfoList(theMarketId, AppConfig.getRequestFlags(), "onInfoResponse", 0, "0");
	}
	
	public void appendInfo(int theMarketId)
	{
		this.requestInfoList(theMarketId, AppConfig.getRequestFlags(), "onAppendInfoResponse", 1, this.appendParam);
	}
	
	public void refreshInfo(int theFlag)
	{
		this.requestInfoList(theFlag, AppConfig.getRequestFlags(), "onRefreshInfoResponse", 2, this.refreshParam);
	}

    /**
     * QQ 登录
     */
	public final void loginQq()
	{
		// Without a stored userToken, only a message dialog appears. Otherwise the third-party
		// flags are set and login is sent with code 3 and the device serial as its last argument.
		if(AppConfig.userToken==null || AppConfig.userToken.length()==0)
 		{
			this.showMessageDialog("", "", "");
 		}
 		else
 		{
    		AppConfig.isThirdPartyLogin = true;
    		AppConfig.isAccountLogin = false;
 	    	this.login((short) 3, AppConfig.userToken, AppConfig.accountName, this.getDeviceSerial());
 		}
	}
	
    /**
     * 微博登录
     */
	public final void loginSina()
	{
		// Both AppConfig.sinaUserName and WeiboSession.sinaWeiboName are needed. If either is
		// missing, WeiboSession's login and binding flags are cleared and saved before the message
		// shows.
		if(AppConfig.sinaUserName==null || AppConfig.sinaUserName.length()==0 ||
				WeiboSession.sinaWeiboName==null || WeiboSession.sinaWeiboName.length()==0)
		{
			WeiboSession.sinaLoggedIn = false;
			WeiboSession.sinaBinding = false;
			WeiboSession.saveSinaState(this);
			this.showMessageDialog("", "未能登录，微博号为空。", "");
		}
 		else
 		{
    		AppConfig.isThirdPartyLogin = true;
    		AppConfig.isAccountLogin = false;
 	    	this.login((short) 4, AppConfig.sinaUserName, AppConfig.accountName, this.getDeviceSerial());
 		}
	}
}
