/*
 * Android background service that polls an alert endpoint for one user and keeps the newest
 * alerts. onStart reads the refresh interval and user id from the start intent and sets a
 * repeating wake-up alarm. Each alarm broadcast, and each return of network connectivity, calls
 * requestNews, which queues a TextRequest on OperationQueue. On success the JSON reply is parsed
 * and merged into newsList. The newest time is saved in shared preferences and sent as the date
 * parameter of later requests, and the alarm is re-armed with the interval the server may have
 * sent. latestNewsTime is static.
 */
package com.galvizo.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galvizo.clock.R;
import com.galvizo.chart.data.TextRequest;
import com.galvizo.net.http.OperationQueue;
import com.galvizo.yicai.AppLog;
import com.galvizo.yicai.data.PriceFormatter;
import com.galvizo.yicai.info.modules.MBaseModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Push extends Service{

	/**
	 * Intent extra keys read in onStart; the freshTime value is given in seconds.
	 */
	public static String freshTimeExtra = "freshTime";
	public static String userIdExtra = "userID";
	private final String prefsName = "eStockAlertPush";
	private final int prefsMode = MODE_PRIVATE;
	//是否允许写日志
	private static boolean logToFile = false;
	public boolean enabled = true;
	//数据刷新间隔 毫秒为单位
	private long refreshInterval;
	private Vector newsList = new Vector();
	/**
	 * mergeNews drops index 19 before adding whenever the list holds more than 19, so newsList
	 * never grows past 20 entries.
	 */
	private final int maxNewsCount = 19;
	private String userId;	//用户ID
	public static String latestNewsTime;
	private PriceFormatter requester = new PriceFormatter(null);
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	/**
	 * 把日志写到文件
	 * index:0代表提示，1代表图表,2代表预警
	 */
	public static void writeLog(int index,String data){
		String file = "";
		if(index==0)
			file = "StockAlert_push_M.txt";
		else if(index==1)
			file = "StockAlert_datafreash_M.txt";
		else if(index==2)
			file = "StockAlert_alert.txt";
		if(logToFile){
			try {
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
				String writedata = now + "\t" + data + "\r\n";
				File sdCardDir = Environment.getExternalStorageDirectory();   
				File saveFile = new File(sdCardDir.getAbsolutePath()+"/"+file); 
				FileOutputStream outStream = new FileOutputStream(saveFile,true);   
				outStream.write(writedata.getBytes());   
				outStream.close(); 
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	public static void log(String data)
	{
		writeLog(0,data);
	}

	/**
	 * 合并新提示和旧提示
	 */
	private void mergeNews(Vector list) {
		for(java.util.Iterator i = list.iterator();i.hasNext();){
			NewsItem newItem = (NewsItem)i.next();
			//去掉重复
			for(int i2=0;i2<newsList.size();i2++){
				NewsItem oldNew = (NewsItem)newsList.get(i2);
				if(oldNew.equals(newItem)){
					newsList.remove(i2);
					break;
				}
			}
			if(newsList.size()>maxNewsCount ){
				newsList.remove(maxNewsCount);
			}
			newsList.add(0,newItem);
		}
	}

	/**
	 * Returns null for null or one-character input, malformed JSON, or a reply without a non-empty
	 * o array. When nt is present it replaces refreshInterval even if no items follow; for
	 * example, nt 30 gives 30000 ms. For each object in o, the keys s, n, p1, m and b fill code,
	 * name, param, message and time, and a missing key leaves an empty string.
	 */
	private Vector parseNews(String msg) {
		if(msg!=null){
			int len = msg.length();
			try
			{
				if(len>1){
					JSONObject root = new JSONObject(msg);
					if(root.has("nt")){
						refreshInterval = root.getInt("nt");
						refreshInterval *= 1000;
					}
					if(root.has("o")){
						JSONArray list = root.getJSONArray("o");
						if(list!=null && list.length()>0){
							Vector items = new Vector();
							for(int i=0;i<list.length();i++){
								String code="",name="",param="",type="",updateTime="";
								JSONObject json = list.getJSONObject(i);
								if(json.has("s")){
									code = json.getString("s");
								}
								if(json.has("n")){
									name = json.getString("n");
								}
								if(json.has("p1")){
									param = json.getString("p1");
								}
								if(json.has("m")){
									type = json.getString("m");
								}
								if(json.has("b")){
									updateTime = json.getString("b");
								}
								NewsItem item = new NewsItem(this,name,code,type,param,updateTime);
								items.add(item);
							}
							return items;
						}
					}
				}
				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}


	private AlarmManager alarmManager;
	private PendingIntent alarmIntent; // 服务闹钟
	/**
	 * The same action string builds the alarm PendingIntent in onCreate and the receiver's
	 * IntentFilter here, so the broadcast reaches AlarmTriggerReceiver.
	 */
	private final String alarmAction = "com.galvizo.service.AlermReceive";
	private AlermReceive alarmReceiver = null;

	/**
	 * 设置服务时间
	 */
	private void scheduleAlarm() 
	{
		if(alarmReceiver == null) {
			alarmReceiver = new AlarmTriggerReceiver(this);
			registerReceiver(
					alarmReceiver,
					new IntentFilter(this.alarmAction)
			);
		}
		alarmManager.cancel(alarmIntent);	
		long firstTime = SystemClock.elapsedRealtime();
		firstTime += refreshInterval; // 一个刷新间隔后开始第一次

		// 唤醒设备
		alarmManager.setRepeating(
				AlarmManager.ELAPSED_REALTIME_WAKEUP,
				firstTime,
				refreshInterval,
				this.alarmIntent
		);	
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// 初始化服务闹钟
		this.alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		this.alarmIntent = PendingIntent.getBroadcast(
				this, 0, new Intent(this.alarmAction), 0
		);
		Push.writeLog(0,"----------onCreate-------------");
		//onCreate中注册网络监听
		registerReceiver(
				this.connectivityReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
		);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//取消服务闹钟
		this.alarmManager.cancel(this.alarmIntent);
		//注销网络监听
		if(this.connectivityReceiver != null) {
			unregisterReceiver(this.connectivityReceiver);
		}	
		//注销闹钟监听
		if(this.alarmReceiver != null) {
			unregisterReceiver(this.alarmReceiver);
		}	
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);	
		MBaseModule.loadSettings(this);
		loadLastNewsTime();
		if(intent != null) {
			refreshInterval = intent.getLongExtra(freshTimeExtra, 60l);
			refreshInterval *= 1000;
			userId = intent.getStringExtra(userIdExtra);
		}
		Push.writeLog(0,"----------startRequest-------------");
		scheduleAlarm();
	}
	/**
	 * 加载上次保存的数据时间 
	 */
    private void loadLastNewsTime(){
    	SharedPreferences preferences = getSharedPreferences(prefsName, prefsMode);
		String time = preferences.getString("lastNewsTime", "");
		if(time!=null && time.length()>0){
			Push.latestNewsTime = time;
		}
    }

    /**
     * Registered in requestNews by name as a string, so the two must stay in step. It only logs
     * the result: it retries nothing and does not re-arm the alarm.
     */
    private void onMsgPushError(TextRequest req) {
		AppLog.log(this.toString(), 
			"----请求预测提示 成功----->" +
			(req != null ? (String)req.getResult() : String.valueOf(req))
		);
	}
	
    /**
     * Registered by name in requestNews. When the reply yields items, they are merged, and the
     * time of the front entry of newsList (the last item of this reply) becomes latestNewsTime.
     * That value is then saved, and the alarm is re-armed, so a new nt interval takes effect and
     * the next poll is one interval away. A reply with no items leaves the alarm as it is, even
     * when nt changed refreshInterval.
     */
    private void onMsgPushSuccess(TextRequest req) {
    	String msg = (String)req.getResult();
    	if(logToFile){
    		Push.writeLog(0,msg);
    	}
    	AppLog.log(this.toString(), 
			"----请求预测提示 成功----->" + msg
		);
    	
    	Vector newslist = parseNews(msg);
		if(newslist!=null && newslist.size()>0){
			mergeNews(newslist);
			if(newsList!=null && newsList.size()>0){
				NewsItem news = (NewsItem)newsList.get(0);
				if(news!=null){
					String lastNewsTime = news.getTime();
					if(lastNewsTime!=null && lastNewsTime.length()>0){
						Push.latestNewsTime  = lastNewsTime;
					}
						
						String var = Push.latestNewsTime;
						SharedPreferences preferences = getSharedPreferences(prefsName, prefsMode);
						SharedPreferences.Editor editor = preferences.edit();
						if(editor!=null){
							editor.putString("lastNewsTime", Push.latestNewsTime);
							editor.commit();
						}
				
				}
			}
			scheduleAlarm();
		}
	}

	/**
	 *  请求预警提示
	 */
	protected final void requestNews() {
        // Does nothing when the user id is empty or "-1". Reloads the saved time, then builds host
        // + path + ?idx=<id>&date=<encoded time, or empty>; a space in the time becomes '+'. It
        // hands the GET request to the shared OperationQueue, whose callbacks return to
        // onMsgPushSuccess or onMsgPushError.
        if(!TextUtils.isEmpty(this.userId) && !this.userId.equals("-1")) {
        	loadLastNewsTime();
        	
			String url = getResources().getString(R.string.alert_host);
			String changedDate =  getResources().getString(R.string.alert_getAlert);
			url = url + changedDate + "?idx=" + this.userId+ 
					"&date=" + URLEncoder.encode(Push.latestNewsTime!=null ? Push.latestNewsTime : "");
			TextRequest req = new TextRequest();
			req.get(url);
			req.setSuccessCallback(this, "onMsgPushSuccess");	
			req.setErrorCallback(this, "onMsgPushError");
			OperationQueue.getInstance().enqueue(req);
			Push.writeLog(0,url);
        } 
	}
}
