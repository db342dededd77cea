/*
 * Hosts the native game inside a GLES2Activity and connects it to Android services. Native code
 * calls public methods here, and most of them post a numbered message to the main-looper
 * MyHandler, so dialogs, the hidden text field, analytics events and payment all run on the UI
 * thread. onCreate starts two background threads. One posts a daily login record and, if that
 * request answered, asks the server about the installed version. The other polls running processes
 * every five seconds for listed package names and posts message 7 once one appears. The version
 * answer is kept in result and updateInfo; checkUpdate later posts message 4, and dialog() splits
 * result on '*' to offer a download that DownFileThread streams to downLoadPath, reporting
 * progress through the second handler.
 */
package cn.allerix.hunter.duohe;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import pa.chidori.graphics.GLES2Activity;
import pa.chidori.io.Gesture;
import pa.chidori.io.KeyInput;

public class BaseProjectActivity extends GLES2Activity {
	/**
	 * Each entry is tested with String.contains against every running process name, so it only has
	 * to occur somewhere inside a name rather than equal it; entries are checked in array order
	 * and the first hit ends the search.
	 */
	final String [] Exception_AppName = new String []{"org.sb","org.game.master"
			,"org.gametool","cn.mc","gamekiller","cih.game","luckypatcher","bulldog"
			,"cn.maocai","gamecheater","gamehelper.memorymanager","crack.bandit","paojiao.youxia"
			,"com.muzhiwan.installer"};//定义作弊软件包
	static final String APPID = "YOUR_APP_ID";//Duohe计费平台ID
	private static final String APPKEY = "YOUR_APP_KEY";
	static {
		// Runs once when the class is initialised, before the constructor, so the libraries behind
		// every native method declared below are in place before onCreate calls into them.
		System.loadLibrary("openal");
		System.loadLibrary("base");
	}

	// only one instance
	static BaseProjectActivity _instance = null;

	/**
	 * Only the first instance ever constructed is recorded; any later instance leaves _instance
	 * pointing at the earlier one.
	 */
	public BaseProjectActivity() {
		if (null == _instance)
			_instance = this;

	}

	/**
	 * Returns the first constructed activity, or null before any construction; the cancel button
	 * of the update dialog uses it as the Context for its toast.
	 */
	public static BaseProjectActivity getInstance() {
		return _instance;
	}

	/**
	 * Filled from PackageInfo.versionCode by isFirstInOneDay on the startup thread; it stays 0
	 * until that lookup has run or if the lookup fails.
	 */
	public int appVerCode;
	private String appVersion;//声明当前应用的版本号
	private String packageName;//声明包名称；
	/**
	 * Set true by DownFileThread just before down_file runs. The read loop continues only while it
	 * is true, and the completion message is posted only if it is still true after the loop, so
	 * clearing it stops the download after the current chunk without triggering the install step.
	 */
	public boolean isDownFile;
	/**
	 * Holds the body of the login response. It is non-null only after that request returned HTTP
	 * 200, and the startup thread asks for the version check only in that case.
	 */
	public static String isFirstInOneDay;
	private SensorJNISample sensorObj;
	private Duohe myDuohePay;
	private SocialContactShare mySocialShare;
	//支付key...代码里用于充值 
	String[] mPayCode = { "YOUR_PAY_CODE_1", "YOUR_PAY_CODE_2",
			"YOUR_PAY_CODE_3", "YOUR_PAY_CODE_4", "YOUR_PAY_CODE_5" };// 充值支付代码；

	/**
	 * UseMessage posts this value as a message code right after the native setMessageNum call
	 * returns.
	 */
	private int m_nMessageNum = 0;
	/**
	 * Latest contents of the text field, refreshed on every text change and again when message 47
	 * hides the field, and handed to native GetNAME each time.
	 */
	static String name = "";
	// 定义数据类
	private VibrateJNISample m_vibrate = new VibrateJNISample();
	private EditText editText;
	/**
	 * Reached on the main thread through message 46. The field is made visible and focused first
	 * so the keyboard opened afterwards types into it; toggleSoftInput flips the current state, so
	 * a second call while the keyboard is showing hides it again.
	 */
	public void showKeyboard(){
		
        editText.setVisibility(View.VISIBLE);
        
        editText.requestFocus();
        
		InputMethodManager mgr = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		mgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

    
    /**
     * Posts message 11 so the share call in MyHandler runs on the main looper whichever thread
     * calls this.
     */
    public void ShareMeg(){
		//调用Social接口 
		Message m = mHandler.obtainMessage(11);
        mHandler.sendMessage(m);
    }
	
@Override
	public void onCreate(Bundle icicle) {

		// Created first in onCreate because the cheat-check thread and the native callbacks post
		// to it. Binding it to the main looper makes handleMessage run on the UI thread no matter
		// which thread sends.
		mHandler = new MyHandler(Looper.getMainLooper());
		
		// 社交分享实现;
		mySocialShare = SocialContactShare.getInstance();
		// The share helper is a shared instance from getInstance; it is also consulted in
		// onResume, onDestroy and onActivityResult, so it must be set up here before any of those
		// run.
		mySocialShare.SocialShareOnCreat();
		
		//多盒支付初始化；
		myDuohePay = new Duohe();
		// The payment object is created here and later driven only by message 52.
		myDuohePay.onCreate();

		// Path setup and the two HTTP requests run off the main thread. downLoadPath is assigned
		// here, before any download can start, and the version check runs only after the login
		// request has produced a body.
		new Thread() {
			@Override
			public void run() {
				
			   // Chooses external storage or the cache directory; the result always ends with the
			   // file separator, so file names can be appended directly.
			   downLoadPath = setMkdir(BaseProjectActivity.this);		
				
	            isFirstInOneDay();

				// A failed or non-200 login request leaves the static field null, so
				// connectionService is skipped and updateInfo keeps its default, which prevents
				// the update dialog later.
				if (null != isFirstInOneDay) {
				    //调用连接服务器方法；
					connectionService();
				}

			}

		}.start();

		//检测修改器现象防作弊过程；
        ExceptionAppTest();
		// FLAG_KEEP_SCREEN_ON holds the display on only while this window is visible; it needs no
		// wake lock permission.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// //屏幕常亮

		// The layout is set and view3d looked up before super.onCreate runs, so the inherited
		// view3d field already holds the surface view when the base class's onCreate executes.
		setContentView(R.layout.main);
		view3d = findViewById(R.id.SurfaceView01);
		super.onCreate(icicle);

		
			System.out.println("-------editTextStart-----------");
		// The text field from the layout is used as an off-screen input box for native code: it is
		// shown by message 46, hidden by 47 and cleared by 48.
		editText = findViewById(R.id.editText1);
		System.out.println("-------editTextStart1-----------");
		editText.setFocusable(true);
		System.out.println("-------editTextStart2-----------");
		// Both branches hide the keyboard and post message 47. The first fires for any action
		// while the field is already hidden; the second fires only for Done, Back, Enter or
		// Escape. Any other action returns false, so the framework's default handling still runs.
		editText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 判断是否为回车键
				boolean handled = false;
				int state = v.getVisibility();
				// When the field is already GONE or INVISIBLE, the key still reaches it, so this
				// branch closes the keyboard and repeats the hide-and-send step.
				if (state == View.GONE || state == View.INVISIBLE) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					cancelEdit();
					handled = true;
				} else if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					cancelEdit();
					handled = true;
				}
				return handled;
			}
		});
		System.out.println("-------editTextStart3-----------");
		// The whole field is sent on every change, not only the changed span, so native code
		// always holds the complete current string.
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads from editText rather than s; both hold the same text at this point,
				// because the watcher is attached to this one field.
				name = editText.getText().toString();
				GetNAME(name);
				Log.e("Archery", "Keyboard1 :" + name);
			}

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
		});
		
		System.out.println("-------editTextEnd-----------");
		// Sensor and vibration helpers get the activity here and are resumed and paused with it in
		// onResume and onPause.
		sensorObj = new SensorJNISample(this);
		m_vibrate.onCreate(this);	
        System.out.println("________________YDSTART________________");   
        context = this;
        System.out.println("________________YDEND________________");  
		
        // Both branches mark the first run in the AllerixCityParKour.ini preferences and only then
        // touch the directory, so the work happens once per install. On external storage the
        // directory is only created; inside the app's files directory an existing one is emptied
        // instead.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
        	System.out.println("----------sdcard/data-------------");
            // An absolute path under /sdcard is used here, while setMkdir for downloads uses
            // getExternalStorageDirectory; the two are separate locations in the code.
            File destDir = new File("/sdcard/AllerixCityParKour"); 
               SharedPreferences setting = getSharedPreferences("AllerixCityParKour.ini",
      		         MODE_PRIVATE); 
      	        boolean First_Run = setting.getBoolean("FIRST", true);
             if (First_Run) {
             	 // commit writes synchronously, so the flag is stored before the directory is
             	 // created or cleared.
             	 setting.edit().putBoolean("FIRST", false).commit();
                    if(!destDir.exists()){
                    	destDir.mkdirs();
                    }
             }
         } 
        else
         {
        	 System.out.println("----------data-------------");
           // This directory sits under getFilesDir, which is private to the app and needs no
           // storage permission.
           File destDir = new File(getFilesDir(), "AllerixCityParKour"); 
              SharedPreferences setting = getSharedPreferences("AllerixCityParKour.ini",
     		         MODE_PRIVATE); 
     	        boolean First_Run = setting.getBoolean("FIRST", true);
            if (First_Run) {
            	 setting.edit().putBoolean("FIRST", false).commit();
                   if(!destDir.exists()){
                   	destDir.mkdirs();
                   }
                   else
                   {
                	   // Empties the directory but keeps it, because delAllFile never removes the
                	   // path it is given.
                	   delAllFile(destDir.getPath());
                   }
            }       	    
         }
	}

	//测试是否有作弊软件产品包名在运行；
    public boolean getExceptionAppState() {
    	for(int i = 0; i< Exception_AppName.length;i++){
    		if (isServiceStarted(this,Exception_AppName[i])) {
    			Log.e("Paokour","Exception App Name: "+Exception_AppName[i]);
    			return true;
    		}
    	}
    	return false;
    }
    // 统计次数，由native方法写入
    private int event_id;
    private int event_idSix ;
    private int event_idTwo;
    private int event_idThree;
    private int event_idFour;
    private int event_idFive;
    private int event_idSeven ;
    private int event_idEight;
    private int event_idNine;
    private int event_idTen;
    private int event_idEleven;
    private int event_idSixteen;
    private int event_idSeventeen;
    private int event_idEightteen;
    private int event_idNineteen;
    private int event_idTwenty;
    private int event_idTwentyOne;
    private int event_idTwentyTwo;
    private int event_idTwentyThree;
    private int event_idTwentyFour;
    private int event_idTwentyFive;
    private int event_idTwentySix;
    private int event_idTwelve;
    private int event_idThirteen;
    private int event_idFourteen;
    private int event_idFifteen;
    private int event_idBuy_3yuan;
    private int event_idBuy_5yuan;
    private int event_idBuy_10yuan;
    private int event_idBuy_30yuan;
    private int event_idBuy_UnlockLevel;
    private int event_idSixty;
    private int event_idSeventy;
    
    /**
     * Polls every five seconds on its own thread until a listed package shows up, then posts
     * message 7 once and ends. If none ever appears, the thread keeps polling for the life of the
     * process. An interrupt during sleep is only printed, and the loop checks again.
     */
    public void ExceptionAppTest()
    {
    	
		 new Thread() {

	            public void run() {

	            	boolean isExceptionApp =getExceptionAppState();
	                        while(!isExceptionApp)
	                        {

	                         try {
	                              sleep(5000);
	                         } catch (InterruptedException e) {
	                                 e.printStackTrace();
	                              }
	                         
	                            isExceptionApp = getExceptionAppState();
	                      }
              
	                        // warnHack only posts a message, so the blocking dialog is built on
	                        // the main thread, not on this polling thread.
	                        warnHack();

	                    }

	                     }.start();
    }


	


    /**
     * Keeps a consecutive-day login count in the logininfo preferences. It returns 0 when the
     * stored date is still within the last day, -1 when the stored date is not before now, and 1
     * on the first call or when the stored date cannot be parsed. Otherwise it returns the updated
     * count. The value written back is capped at 5.
     */
    public int checkDailyLogin(){
		System.out.println("----------Login_awardStart-------------");

    	SharedPreferences preferences = getSharedPreferences("logininfo", MODE_PRIVATE);
    	Editor editor = preferences.edit();
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
    	String lastTime = preferences.getString("lastDate", null); 
    	if (lastTime != null) {
    		try {
    			// The stored value has no time part, so it parses to local midnight of that day,
    			// and diff is the time since that midnight.
    			Date lastdate = sdf.parse(lastTime);
    			Date nowdate = new Date();
    			long diff = nowdate.getTime() - lastdate.getTime();
    			if (diff > 0) {
    				// Integer division floors the result. For example, a stored day followed by
    				// 14:00 the next day gives diff = 38 h = 136,800,000 ms, and 136,800,000 /
    				// 86,400,000 = 1, so the streak grows by one.
    				long days = diff / (1000 * 60 * 60 * 24);
    				int loginTimes = preferences.getInt("loginTimes", 0);
    				// Returns before writing anything, so lastDate keeps the earlier day and a
    				// later call on the next day still counts as consecutive.
    				if (days < 1) {
    					return 0;
    				} else if (days >=1 && days < 2) {
    					loginTimes++;
    				} else if (days >=2) {
    					loginTimes=1;
    				}
    				editor.putString("lastDate", sdf.format(nowdate));
    				editor.putInt("loginTimes",loginTimes<5?loginTimes:5);
    				editor.commit();
    	    		Log.i("LoginDaliy","连续登陆" + loginTimes);
    				return loginTimes;
    			} else {
    				Log.i("LoginDaliy","系统时间错误");
    				return -1;
    			}
    		} catch (ParseException e) {
    			e.printStackTrace();
    		} 
    	}
    	// Reached when nothing is stored yet or parsing failed, and it starts a new streak dated
    	// today.
    	editor.putString("lastDate", sdf.format(new Date()));
    	editor.putInt("loginTimes", 1);
    	editor.commit();

    	return 1;



    }

    // 通过packageName 获得当前 services 状态
    // 可以检测对应的包名进程是否打开
    public static boolean isServiceStarted(Context context,String package_name) {
            boolean is_started = false;// 是否已经启动
            try {
                    ActivityManager activity_manager = (ActivityManager) context
                                    .getSystemService(Context.ACTIVITY_SERVICE);
                    // 获得正在运行的进程列表
                    List<RunningAppProcessInfo> running_pro = activity_manager
                                    .getRunningAppProcesses();
                    Iterator<RunningAppProcessInfo> iterator = running_pro.iterator();
                    while (iterator.hasNext()) {
                            RunningAppProcessInfo pro = iterator.next();
                            // 遍历所有正在运行的进程的名字，查看是否包含该sevice包名，
                            if (pro.processName.contains(package_name)) {
                                    is_started = true;
                                    break;
                            }

                    }
            } catch (SecurityException e) {
                    e.printStackTrace();
            }

            return is_started;

    }

    /**
     * Posts message 7, whose dialog cannot be dismissed and ends the process when confirmed.
     */
    public void warnHack() {
		mHandler.sendMessage(mHandler.obtainMessage(7));
    }
    

	/**
	 * Native counterpart of UseMessage; the message code posted afterwards is taken from
	 * m_nMessageNum.
	 */
	private native void setMessageNum();// 设置消息代码数

	private native void GetBuyThreeYuanTimes();// 设置添加三块钱代码数
	private native void GetBuyFiveYuanTimes();// 设置添加五块钱代码数
	private native void GetBuyTenYuanTimes();// 设置添加(十块钱)代码数
	private native void GetBuyThirtyYuanTimes();// 设置添加(30块钱)代码数
	private native void GetOutUnlockLevelTimes();// 设置添加(解锁关卡)代码数

	private native void GetJiaSuDaojiuTimes();// 设置加速道具代码数
	private native void GetWuDiDaojiuTimes();// 设置无敌道具代码数
	private native void GetJinBiDaojiuTimes();// 设置金币道具代码数
	private native void GetXuTieShiDaojiuTimes();// 设置吸铁道具代码数
	
	

	
    //伦敦关卡1,2,3,4,5跑酷通常模式“使用continue几次”代码数
	private native void GetLunDunLevelOneTimes();// level1
	private native void GetLunDunLevelTwoTimes();// level2
	private native void GetLunDunLevelThreeTimes();// level3
	private native void GetLunDunLevelFourTimes();// level4
	private native void GetLunDunLevelFiveTimes();// level5
	private native void GetLunDunLevelEndLessTimes();// levelendless
   
	//伦敦关卡1,2,3,4,5跑酷throw模式“使用continue几次”代码数
	private native void GetLunDunLevelOneReviveTimes();// level1
	private native void GetLunDunLevelTwoReviveTimes();// level2
	private native void GetLunDunLevelThreeReviveTimes();// level3
	private native void GetLunDunLevelFourReviveTimes();// level4
	private native void GetLunDunLevelFiveReviveTimes();// level5
	private native void GetLunDunLevelEndlessReviveTimes();// levelendless
 

	//纽约关卡1,2,3,4,5跑酷通常模式“使用continue几次”代码数
	private native void GetNiuYueLevelOneTimes();// level1
	private native void GetNiuYueLevelTwoTimes();// level2
	private native void GetNiuYueLevelThreeTimes();// level3
	private native void GetNiuYueLevelFourTimes();// level4
	private native void GetNiuYueLevelFiveTimes();// level5
	private native void GetNiuYueLevelEndLessTimes();//纽约关卡的无尽跑跑酷

	//纽约关卡1,2,3,4,5跑酷throw模式“使用continue几次”代码数
	private native void GetNiuYueLevelOneReviveTimes();// level1
	private native void GetNiuYueLevelTwoReviveTimes();// level2
	private native void GetNiuYueLevelThreeReviveTimes();// level3
	private native void GetNiuYueLevelFourReviveTimes();// level4
	private native void GetNiuYueLevelFiveReviveTimes();// level5
	private native void GetNiuYueLevelEndLessReviveTimes();//纽约无尽模式throw“使用Continue几次”代码数
	
	
	private native void SetShareWeiBo();// 设置分享微博代码数
	/**
	 * Java-to-native hand-offs: GetNAME receives the text field contents, GetCopyDate the
	 * clipboard or share key text, and GetIMEI the device identifier found by message 49.
	 */
	public native void GetNAME(String name);
	public native void GetCopyDate(String date);
	public native void GetIMEI(String imei);
	/**
	 * Starts with text that never equals the value compared in message 4, so without a successful
	 * version response the update dialog is not shown. connectionService replaces it with
	 * characters 6 to 9 of the response.
	 */
	private String updateInfo = "NoUpadteInfo";
	static Activity active;

	/**
	 * Analytics and sensors are resumed after super.onResume. If the share helper reports its
	 * flag, its stored key is passed to native GetCopyDate on every resume while the flag stays
	 * set.
	 */
	@Override
	protected void onResume() {
		System.out.println("---------onResume--------");
		super.onResume();
		MobclickAgent.onResume(this);
		sensorObj.onResume();
		if(mySocialShare.GetisPressBackMMkey()){
			Log.v("EditText",mySocialShare.GetMMkey());
			GetCopyDate(mySocialShare.GetMMkey());
		}
		
	}

	/**
	 * Mirrors onResume: the analytics session and the sensor listener are paused after
	 * super.onPause.
	 */
	@Override
	protected void onPause() {
		System.out.println("---------onPause--------");
		super.onPause();
		MobclickAgent.onPause(this);
		sensorObj.onPause();
	}

	/**
	 * The confirm button calls onDestroy directly, which unregisters the share listener and kills
	 * the process; the cancel button does nothing and leaves the game running.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("星河温馨提示您")
				.setMessage("是否退出游戏")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						onDestroy();
						finish();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
					}
				}).show();

	}
	

	/**
	 * Ends the whole process after unregistering the share listener, so static fields such as
	 * _instance and imei start from scratch on the next launch and the native libraries are loaded
	 * again.
	 */
	@Override
	public void onDestroy() {
		System.out.println("-------Duandian-----------");
		super.onDestroy();
		System.out.println("-------Duandian-----------");
		mySocialShare.UnregisterListener();
		System.out.println("-------Duandian-----------");
		android.os.Process.killProcess(android.os.Process.myPid());// 退出程序
		System.out.println("-------Duandian-----------");
	}//界面销毁方法;
	
	
	 private Context context;
	 

	 /**
	  * Empties a directory recursively but keeps the directory itself, and returns quietly when
	  * the path does not exist or is a plain file. Child names are joined with the platform
	  * separator unless the path already ends with one; for example, "/a/b" and "c" give "/a/b/c".
	  */
	 public void delAllFile(String path) {
		  File file = new File(path);
		  if (!file.exists()) {
			   return;
		  }
		  if (!file.isDirectory()) {
			   return;
		  }
		  String[] tempList = file.list();
		  File temp = null;
		  for (int i = 0; i < tempList.length; i++) {
		   if (path.endsWith(File.separator)) {
		    temp = new File(path + tempList[i]);
		   } else {
		    temp = new File(path + File.separator + tempList[i]);
		   }
		   if (temp.isFile()) {
		    temp.delete();
		   }
		   // A subdirectory is first emptied by recursion, then removed by delFolder, because
		   // File.delete only removes empty directories.
		   if (temp.isDirectory()) {
		    delAllFile(path+"/"+ tempList[i]);// 先删除文件夹里面的文件
		    delFolder(path+"/"+ tempList[i]);// 再删除空文件夹
		   }
		  }
	 }
	 /**
	  * Empties the folder and then deletes it. The delete result is not checked, and any exception
	  * is only printed, so the caller cannot tell whether the folder is gone.
	  */
	 public void delFolder(String folderPath) {
		   try {
		    delAllFile(folderPath); // 删除完里面所有内容
		    File myFilePath = new File(folderPath);
		    myFilePath.delete(); // 删除空文件夹
		   } catch (Exception e) {
		    e.printStackTrace();
		   }
	 }

	/**
	 * Every touch goes to the Gesture layer first and then still to normal Android dispatch; the
	 * return value comes only from the latter.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		Gesture.onTouchEvent (ev);

		return super.dispatchTouchEvent (ev);

	}


	/**
	 * A key that KeyInput reports as consumed stops here as handled; any other key takes the
	 * normal path, which is how Back reaches onBackPressed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return KeyInput.onKeyEvent(event) ? true : super.dispatchKeyEvent(event);
    }

	/**
	 * Set by message 49 from the telephony device ID, or from ANDROID_ID when that is null.
	 */
	static String imei = "";
	/**
	 * Directory prefix ending in the separator, set by setMkdir on the startup thread; openFile
	 * and the download handler join it directly with a file name.
	 */
	private String downLoadPath;
	/**
	 * Name after the last '/' of the download URL, set by down_file and used afterwards for the
	 * signature check and the install intent.
	 */
	private String filename;//下载文件名存储路径；

	//打开安装包方法；
    private void openFile(String apkName) {
		
        Intent intent = new Intent();
        
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        
        
        Uri uri = Uri.fromFile(new File(downLoadPath + apkName));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
	}
	
	//多线程进度条设计处理；
    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);

    }
    /**
     * Drives the download progress dialog: code 0 sets the maximum and initial progress, 1 updates
     * progress, 2 finishes with a package check, and -1 reports failure.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                case 0:
                    // fileSize is always positive by the time code 0 arrives, because down_file
                    // throws before sending it when the length is unknown or zero.
                    progressDialog.setMax(fileSize);
                    progressDialog.setProgress(downLoadFileSize);

                    break;
                case 1:
                    progressDialog.setProgress(downLoadFileSize);

                    break;
                // Sent only when the read loop ended with isDownFile still true. The archive must
                // carry this app's package name and the same signing certificates; otherwise it is
                // deleted and the same failure toast as code -1 is shown.
                case 2:

                    progressDialog.dismiss();// 结束掉进度条对话框

                    if (!isSignedLikeThisApp(downLoadPath + filename)) {
                        new File(downLoadPath + filename).delete();
                        Toast.makeText(BaseProjectActivity.this, "网络原因，下载失败！",
                                       Toast.LENGTH_LONG).show();
                        break;
                    }

                    Toast.makeText(BaseProjectActivity.this, "文件下载完成", Toast.LENGTH_LONG)
                .show();
                    // The installer is started before finish, so the download-complete toast and
                    // the install screen appear as this activity closes.
                    openFile(filename);
				
                    finish();

                    break;


                // Any exception in DownFileThread ends here; the partly written file is left in
                // place.
                case -1:

                    progressDialog.dismiss();// 结束掉进度条对话框

                    Toast.makeText(BaseProjectActivity.this, "网络原因，下载失败！",
                                   Toast.LENGTH_LONG).show();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };
    // 安装包须与当前应用包名及签名一致
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
        } catch (NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Content-Length of the current download, used as the progress dialog maximum.
     */
    private int fileSize;//文件大小；
    private String fileNa;//文件名；
    private String fileEx;//文件扩展名
    /**
     * Saves the download under path plus the text after the last '/' in the URL; for example, a
     * URL ending in "/game.apk" writes to path + "game.apk". The connect timeout is 2 s and the
     * read timeout 3 s. A missing or non-positive Content-Length aborts with an IOException before
     * the output file is created.
     */
    public void down_file(String url, String path) throws IOException {

        filename = url.substring(url.lastIndexOf("/") + 1);//获取下载文件文件名；
        Log.e("aaaaaaaaaaaaaa", filename);
        URL myURL = new URL(url);
        conn = myURL.openConnection();
        conn.setConnectTimeout(2000);
        conn.setReadTimeout(3000);
        conn.connect();
        InputStream is = conn.getInputStream();

        // getContentLength returns -1 when the server sends no length, which the check below turns
        // into an IOException.
        this.fileSize = conn.getContentLength();//根据响应获取文件大小

        if (this.fileSize <= 0)
            throw new IOException("无法获知文件大小");
        if (is == null)
            throw new IOException("stream is null");
        FileOutputStream fos = new FileOutputStream(path +filename);//同时指定下载文件路径和文件名；
        byte buf[] = new byte[1024];

        // Reset before code 0 is sent, so the dialog starts at zero for each download.
        downLoadFileSize = 0;
        sendMsg(0);
        try {
        // Reads up to 1024 bytes per pass and posts code 1 after every chunk, so a 2 MB file sends
        // about 2,097,152 / 1024 = 2048 progress messages. The loop ends at end of stream, when
        // read returns -1, or once isDownFile is false.
        do {
            // 循环读取

                int numread = is.read(buf);

            if (numread == -1) {
                break;
            }
            fos.write(buf, 0, numread);
            downLoadFileSize += numread;
            
            sendMsg(1);
        }
        while (isDownFile);
        } finally {
            // Both streams are closed even when a read or write throws; the exception still
            // propagates to DownFileThread, which then posts code -1.
            fos.close();
            is.close();
        }
        // 点击取消就停止下载.
        
        if (isDownFile)
        {      
            sendMsg(2);
       }


        

    }

    /**
     * Takes the download URL from the second '*'-separated field of the version response, so
     * dialog() must have split result first. Any IOException, including protocol errors, becomes
     * handler code -1.
     */
    public class DownFileThread implements Runnable {

        @Override
        public void run() {
            try 
                {
                isDownFile = true;

                    down_file(resultStrings[1], downLoadPath);//传递需下载文件全路径；
                }
			catch (ClientProtocolException e) {
				e.printStackTrace();
				sendMsg(-1);

			} catch (IOException e) {
				e.printStackTrace();
				sendMsg(-1);

        }

    }
            }           
            /**
             * Running byte count, reset to 0 at the start of each download and shown as the
             * dialog's progress.
             */
            private int downLoadFileSize;   
    private ProgressDialog progressDialog;
    private ProgressDialog mProgressDialog;
    private URLConnection conn;


public static boolean checkSDCard() {

            // true only for MEDIA_MOUNTED; a read-only mount or a shared card counts as
            // unavailable.
            return Environment.getExternalStorageState().equals(

                            Environment.MEDIA_MOUNTED);

    }//判断SDcard的挂载状态方法；
    
    /**
     * Returns a directory path that ends with the separator: the external storage root when it is
     * mounted, otherwise the app cache directory. No directory is created here.
     */
    public static String setMkdir(Context context) {  
        String filePath ;  

        if (checkSDCard()) {  
                filePath = Environment.getExternalStorageDirectory() + File.separator;  //获取扩展SD卡的文件目录
        } else {  
                filePath = context.getCacheDir().getAbsolutePath() + File.separator;  //SD卡不可用时使用应用缓存目录
        } 

        return filePath;  
 }
    //判断程序是否是24小时内首次登陆,调用Login接口；
	private void isFirstInOneDay() {
		
		String url = "http://download.studio.example/android_push/userLogin.php";
		
			HttpPost httpRequest = new HttpPost(url);
		// Uses the Java package of this class, which can differ from the application id returned
		// by getPackageName and used for the signature check.
		packageName = BaseProjectActivity.class.getPackage().getName();
			
			final PackageManager manager = this.getPackageManager();  
	        
	        try {  
	            
	        	PackageInfo info = manager.getPackageInfo(  
	                    this.getPackageName(), 0);  
	        	
	        	appVersion = info.versionName;  
	        	appVerCode = info.versionCode;
	        	
	        	Log.e("Archery", "App Version Name: "+appVersion);
	        	Log.e("Archery", "App Version Code: "+appVerCode); 
	                     
	        } catch (NameNotFoundException e) { 
	            e.printStackTrace();  
	        }  
	        
	        // Formats in the device's default time zone, so the day sent follows local time.
	        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");  
		    String nowTime = format.format(new Date());
		    Log.e("aaaaaaa", nowTime);
		    
		   
		    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
		   // getDeviceId can be null, for example on devices without telephony, and the fallback
		   // below then sends ANDROID_ID instead.
		   String imei = tm.getDeviceId();  
		   
		 	
 	        //拼装参数
		   	if (null == imei) {  
            	
            	imei = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
            }
			
			Log.e("aaaaaaaaa", imei);
			
			
			
			packageName = BaseProjectActivity.class.getPackage().getName();
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();  
	        
	        params.add(new BasicNameValuePair("time", nowTime));  
	        params.add (new BasicNameValuePair("imsi_code",imei));
	        params.add(new BasicNameValuePair("gameName",packageName));  
	        //发送请求
	        try {  
	            //设置params的格式为UTF-8的编码格式（还有个常用的格式为gb2312）  
	            HttpEntity httpEntity = new UrlEncodedFormEntity(params, "utf-8");  
	            httpRequest.setEntity(httpEntity);
	            //建立client
	            httpClient = new DefaultHttpClient();
	            // Read timeout and connect timeout are both 5000 ms, and either one firing lands
	            // in the matching catch below.
	            httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 5000);//设置超时时间
	            httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000);//设置连接超时时间
	            //取得相应的HttpResponse对象  
	            HttpResponse httpResponse = httpClient.execute(httpRequest);  
	            //产考HttpStatus.SC_OK,表示确认连接成功
	            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
	                //取得返回的字符串  
	                  isFirstInOneDay = EntityUtils.toString(httpResponse.getEntity());  
	                  Log.e("aaaaaaaaa", isFirstInOneDay);
	                  
	               } 
	            
	        } catch (SocketTimeoutException e) {
	        	// Every failure is printed and the method returns early; the finally block still
	        	// shuts the client down, and isFirstInOneDay stays null.
	        	e.printStackTrace();
	        	return;
	        		} catch (ConnectTimeoutException e) {  
	            e.printStackTrace();  
	            return; 
	        } catch (UnsupportedEncodingException e) {  
	            e.printStackTrace();  
	            return;  
	        } catch (ClientProtocolException e) {  
	            e.printStackTrace();  
	            return;  
	        }  
	        catch (IOException e){
	            e.printStackTrace();  
	            return;  
	        }
	        finally {
	        	
	        	// Shutting down the connection manager releases the connection and the client
	        	// after each request; the next request builds a new DefaultHttpClient.
	        	httpClient.getConnectionManager().shutdown();
	        	
	        } 
			
	}
	
	/**
	 * Raw body of the version response; dialog() later splits it on '*' to get the download URL
	 * and the dialog text.
	 */
	private String result;
	private HttpClient httpClient;
	/**
	 * Posts packageName and appVersion to the version endpoint and keeps the raw body in result.
	 * Characters at index 6 to 9 go into updateInfo when the body has at least 10 characters; for
	 * example, the body "ABCDEF1234XY" gives "1234". A shorter body leaves updateInfo at its
	 * previous value.
	 */
	private void connectionService() {

        String url = "http://download.studio.example/android_push/ver_cmp.php";  //指定请求的服务器网页地址;
        
        
        HttpPost httpRequest = new HttpPost(url);
		packageName = BaseProjectActivity.class.getPackage().getName();
		
		final PackageManager manager = this.getPackageManager();  
        
        try {  
            
        	PackageInfo info = manager.getPackageInfo(  
                    this.getPackageName(), 0);  
        	
        	appVersion = info.versionName;  
        	
            
        } catch (NameNotFoundException e) { 
            e.printStackTrace();  
        }  
        //拼装参数
		
        List<NameValuePair> params = new ArrayList<NameValuePair>();  
 
        
        params.add(new BasicNameValuePair("packageName",packageName));  
        params.add(new BasicNameValuePair("appVersion", appVersion));
        //发送请求
        try {  
            //设置params的格式为UTF-8的编码格式（还有个常用的格式为gb2312）  
            HttpEntity httpEntity = new UrlEncodedFormEntity(params, "utf-8");  
            httpRequest.setEntity(httpEntity);
            //建立client
            httpClient = new DefaultHttpClient();
            httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 5000);//设置超时时间
            httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000);//设置连接超时时间
            //取得相应的HttpResponse对象  
            HttpResponse httpResponse = httpClient.execute(httpRequest);  
            //产考HttpStatus.SC_OK,表示确认连接成功
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
                //取得返回的字符串  
                  result = EntityUtils.toString(httpResponse.getEntity());  
                  // The length check keeps subSequence(6, 10) in range; with fewer than 10
                  // characters it would throw StringIndexOutOfBoundsException.
                  if (result.length() >= 10) {
                      updateInfo = (String) result.subSequence(6, 10);
                  }
                  Log.e("Archery", updateInfo);
               } 
            
        } catch (SocketTimeoutException e) {
        	e.printStackTrace();
        	return;
        		} catch (ConnectTimeoutException e) {  
            e.printStackTrace();  
            return; 
        } catch (UnsupportedEncodingException e) {  
            e.printStackTrace();  
            return;  
        } catch (ClientProtocolException e) {  
            e.printStackTrace();  
            return;  
        }  
        catch (IOException e){
            e.printStackTrace();  
            return;  
        }
        finally {
        	
        	httpClient.getConnectionManager().shutdown();
        	
        } 
        
        
    }
    /**
     * Fields of result split on '*': index 1 holds the download URL and index 2 the dialog
     * message.
     */
    private String[] resultStrings;

	/**
	 * Runs on the main thread from message 4, and only when updateInfo matched. The dialog cannot
	 * be cancelled, so the user has to pick a button. Upgrade opens a progress dialog and starts
	 * DownFileThread; cancel only shows a toast.
	 */
	protected void dialog() {
        // The '*' is escaped because split takes a regular expression; for example, "a*b*c" gives
        // ["a", "b", "c"].
        resultStrings = result.split("\\*");
       
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(resultStrings[2]);  //弹出对话框的内容；

        builder.setCancelable(false);
        System.out.println("-------updatedialog1-----------");
        builder.setTitle("提示");  //提示框的标签；

        //升级按钮；

        builder.setPositiveButton("升级",
                                  new DialogInterface.OnClickListener() {

                                          @Override
                                          public void onClick(

                                                  DialogInterface dialog, int which) {

                                                  dialog.dismiss();

                                                  // The progress dialog has to exist before the thread
                                                  // starts, because handler code 0 uses it as soon as
                                                  // the download connects.
                                                  progressDialog  = new ProgressDialog(BaseProjectActivity.this);
                                                  progressDialog .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                                  progressDialog .setCanceledOnTouchOutside(false);
                                                  progressDialog .setMessage("请稍等......");
                                                  progressDialog .setTitle("下载数据中");
                                                  progressDialog .show();
                                                  // setCancelable(false) keeps Back from closing the
                                                  // dialog, so it stays until code 2 or -1 dismisses
                                                  // it.
                                                  progressDialog .setCancelable(false);
                                                  Runnable downFileRunnable = new DownFileThread();
                                                  Thread downFileThread = new Thread(downFileRunnable);
                                                  downFileThread.start();

                                          }

       });

       System.out.println("-------updatedialog2-----------");

       //取消按钮；

       builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

              //事件处理方法；

                      public void onClick(

                                      DialogInterface dialog, int which) {

                              dialog.dismiss();
                              // The toast is shown with getInstance() as its Context, the first
                              // activity ever constructed.
                              Toast.makeText(getInstance(), "未更新至最新版本,您的分数可能无法上传", Toast.LENGTH_LONG).show();

                      }

        });

       //display the dialog box

       System.out.println("-------updatedialog3-----------");

        builder.create().show();

        System.out.println("-------updatedialog4-----------");

    }//end dialog

	     /**
	      * Only posts message 4. The decision is made when the message is handled, so if the
	      * version request has not finished yet, updateInfo still holds its default and no dialog
	      * appears.
	      */
	     public  void checkUpdate() {
		         Message m = mHandler.obtainMessage(4);
		         mHandler.sendMessage(m);
	        }
	     
	     /**
	      * Reached through message 3. It calls the native level-one counter and then sends
	      * event_id as the event label under London_level_1; the other Track methods below follow
	      * the same call-then-report pattern with their own counter and event name.
	      */
	     public  void TrackLunDunLeveTimes(){
	    	    System.out.println("-------TrackLunDunLeveTimesStart1--------");
				GetLunDunLevelOneTimes();
				System.out.println("-------TrackLunDunLeveTimesStart1---------------------" + event_id);
			    MobclickAgent.onEvent(this, "London_level_1", Integer.toString(event_id));
				System.out.println("-------TrackLunDunLeveTimesEnd1-----------");
		 }
	     
	     /**
	      * Reports the revive count for London level 1 from event_idSixteen; the odd-numbered
	      * London methods report revives and the even-numbered ones normal runs.
	      */
	     public  void TrackLunDunLeveTimes1(){
	    	 GetLunDunLevelOneReviveTimes();
	    	 MobclickAgent.onEvent(this, "London_level_1_ revive", "" + event_idSixteen);
	}
	     
	     public  void TrackLunDunLeveTimes2(){
	 		GetLunDunLevelTwoTimes();
	        MobclickAgent.onEvent(this, "London_level_2", "" + event_idTwo);
		}
	     
	     public  void TrackLunDunLeveTimes3(){
	    	 GetLunDunLevelTwoReviveTimes();
	    	 MobclickAgent.onEvent(this, "London_level_2_ revive", "" + event_idSeventeen);
	}
	     
	     public  void TrackLunDunLeveTimes4(){
	    
	 		GetLunDunLevelThreeTimes();
	        MobclickAgent.onEvent(this, "London_level_3", "" + event_idThree);
		}
	     
	     public  void TrackLunDunLeveTimes5(){
	    	 GetLunDunLevelThreeReviveTimes();
	    	 MobclickAgent.onEvent(this, "London_level_3_ revive", "" + event_idEightteen);
	}
	     
	     public  void TrackLunDunLeveTimes6(){
		 		GetLunDunLevelFourTimes();
		        MobclickAgent.onEvent(this, "London_level_4", "" + event_idFour);
			}
	     public  void TrackLunDunLeveTimes7(){
	    	 GetLunDunLevelFourReviveTimes();
	    	 MobclickAgent.onEvent(this, "London_level_4_ revive", "" + event_idNineteen);
	}
	     public  void TrackLunDunLeveTimes8(){
		 		GetLunDunLevelFiveTimes();
		        MobclickAgent.onEvent(this, "London_level_5", "" + event_idFive);
			}
		     public  void TrackLunDunLeveTimes9(){
		    	 GetLunDunLevelFiveReviveTimes();
		    	 MobclickAgent.onEvent(this, "London_level_5_ revive", "" + event_idTwenty);
		}
		     public  void TrackLunDunLeveTimes10(){
				 		GetLunDunLevelEndLessTimes();
				        MobclickAgent.onEvent(this, "London_endless", "" + event_idSix);
					}
				 public  void TrackLunDunLeveTimes11(){
				    	 GetLunDunLevelEndlessReviveTimes();
				    	 MobclickAgent.onEvent(this, "London_endless_ revive", "" + event_idTwentyOne);
				}
		     /**
		      * New York events start here and use the counters event_idSeven to event_idEleven for
		      * normal runs and event_idTwentyTwo to event_idTwentySix for revives.
		      */
		     public  void TrackLunDunLeveTimes12(){
		  		GetNiuYueLevelOneTimes();
		  		MobclickAgent.onEvent(this, "NewYork_level_1", "" + event_idSeven);
		  	}
		  	 public  void TrackLunDunLeveTimes13(){
		     	  GetNiuYueLevelOneReviveTimes();
		     	MobclickAgent.onEvent(this, "NewYork_level_1_revive",  "" + event_idTwentyTwo);
		  	}
		     public  void TrackLunDunLeveTimes14(){
		  		GetNiuYueLevelTwoTimes();
		  		MobclickAgent.onEvent(this, "NewYork_level_2", "" + event_idEight);
		  	}
		  	 public  void TrackLunDunLeveTimes15(){
		     	  GetNiuYueLevelTwoReviveTimes();
		     	MobclickAgent.onEvent(this, "NewYork_level_2_revive",  "" + event_idTwentyThree);
		  	}
		     public  void TrackLunDunLeveTimes16(){
		  		GetNiuYueLevelThreeTimes();
		  		MobclickAgent.onEvent(this, "NewYork_level_3", "" + event_idNine);
		  	}
		  	 public  void TrackLunDunLeveTimes17(){
		     	  GetNiuYueLevelThreeReviveTimes();
		     	MobclickAgent.onEvent(this, "NewYork_level_3_revive",  "" + event_idTwentyFour);
		  		}
			    public  void TrackLunDunLeveTimes18(){
			    	GetNiuYueLevelFourTimes();
			    	MobclickAgent.onEvent(this, "NewYork_level_4", "" + event_idTen);
			    	}
			  	 public  void TrackLunDunLeveTimes19(){
			     	  GetNiuYueLevelFourReviveTimes();
			     	MobclickAgent.onEvent(this, "NewYork_level_4_revive",  "" + event_idTwentyFive);	
			  	}
			     public  void TrackLunDunLeveTimes20(){
			  		GetNiuYueLevelFiveTimes();
			  		MobclickAgent.onEvent(this, "NewYork_level_5", "" + event_idEleven);
			  	}
			  	 public  void TrackLunDunLeveTimes21(){
			     	  GetNiuYueLevelFiveReviveTimes();
			     	MobclickAgent.onEvent(this, "NewYork_level_5_revive",  "" + event_idTwentySix);
			  	}
		     /**
		      * Methods 22 to 25 report item upgrade counts, one native counter and one event name
		      * each.
		      */
		     public  void TrackLunDunLeveTimes22(){
		  		GetXuTieShiDaojiuTimes();
		  	    MobclickAgent.onEvent(this,"Magnt_levelup", "" + event_idTwelve);
		  	}
		  	 public  void  TrackLunDunLeveTimes23(){
		     	GetJinBiDaojiuTimes();
		     	MobclickAgent.onEvent(this,"Gold_levelup", "" + event_idThirteen);
		  	}
		     public  void TrackLunDunLeveTimes24(){
		  		GetWuDiDaojiuTimes();
		  		MobclickAgent.onEvent(this,"Shield_levelup", "" + event_idFourteen);
		  		}
		    	 public  void TrackLunDunLeveTimes25(){
			     	GetJiaSuDaojiuTimes();
			     	MobclickAgent.onEvent(this,"Invincible_levelup", "" + event_idFifteen);
			  		}
	    	 /**
	    	  * Methods 26 to 30 report purchase and unlock counts using the event_idBuy counters.
	    	  */
	    	 public  void TrackLunDunLeveTimes26(){
			     	GetBuyThreeYuanTimes();
			     	MobclickAgent.onEvent(this,"Buy_3yuan", "" + event_idBuy_3yuan);
			  		}
	    	 public  void TrackLunDunLeveTimes27(){
			     	GetBuyFiveYuanTimes();
			     	MobclickAgent.onEvent(this,"Buy_5yuan", "" + event_idBuy_5yuan);
			  	}
	    	 public  void TrackLunDunLeveTimes28(){
			     	GetBuyTenYuanTimes();
			     	MobclickAgent.onEvent(this,"Buy_10yuan", "" + event_idBuy_10yuan);
			  	}
	    	 public  void TrackLunDunLeveTimes29(){
			     	GetBuyThirtyYuanTimes();
			     	MobclickAgent.onEvent(this,"Buy_30yuan", "" + event_idBuy_30yuan);
			  		}
	    	 public  void TrackLunDunLeveTimes30(){
			     	GetOutUnlockLevelTimes();
			     	MobclickAgent.onEvent(this,"Buy_UnlockLevel", "" + event_idBuy_UnlockLevel);
			  		}
	    	 /**
	    	  * The New York endless counters are reported by the last two methods, 31 and 32,
	    	  * after the purchase events.
	    	  */
	    	 public  void TrackLunDunLeveTimes31(){
			      	GetNiuYueLevelEndLessTimes();
			      	MobclickAgent.onEvent(this,"NewYork_endless", "" + event_idSixty);
			  	}
	    	 public  void TrackLunDunLeveTimes32(){
			      	GetNiuYueLevelEndLessReviveTimes();
			      	MobclickAgent.onEvent(this,"NewYork_endless_revive", "" + event_idSeventy);
			  		}
	    	 /**
	    	  * Each TracKLunDunMessegeN for N from 1 to 32 posts N + 13, and MyHandler maps that
	    	  * code to TrackLunDunLeveTimesN; for example, Messege5 posts 18, which runs
	    	  * TrackLunDunLeveTimes5. This one posts 3, which runs the unnumbered
	    	  * TrackLunDunLeveTimes.
	    	  */
	    	 public  void TracKLunDunMessege(){
			  		mHandler.sendMessage(mHandler.obtainMessage(3));}	 
	    	 public  void TracKLunDunMessege1(){
				  		mHandler.sendMessage(mHandler.obtainMessage(14));}
	    	 public  void TracKLunDunMessege2(){
				  		mHandler.sendMessage(mHandler.obtainMessage(15));}
	    	 public  void TracKLunDunMessege3(){
				  		mHandler.sendMessage(mHandler.obtainMessage(16));}
	    	 public  void TracKLunDunMessege4(){
				  		mHandler.sendMessage(mHandler.obtainMessage(17));}
	    	 public  void TracKLunDunMessege5(){
				  		mHandler.sendMessage(mHandler.obtainMessage(18));}
	    	 public  void TracKLunDunMessege6(){
				  		mHandler.sendMessage(mHandler.obtainMessage(19));}
	    	 public  void TracKLunDunMessege7(){
				  		mHandler.sendMessage(mHandler.obtainMessage(20));}
	    	 public  void TracKLunDunMessege8(){
				  		mHandler.sendMessage(mHandler.obtainMessage(21));}
	    	 public  void TracKLunDunMessege9(){
				  		mHandler.sendMessage(mHandler.obtainMessage(22));}
	    	 public  void TracKLunDunMessege10(){
				  		mHandler.sendMessage(mHandler.obtainMessage(23));}
	    	 public  void TracKLunDunMessege11(){
				  		mHandler.sendMessage(mHandler.obtainMessage(24));}
	    	 public  void TracKLunDunMessege12(){
				  		mHandler.sendMessage(mHandler.obtainMessage(25));}
	    	 public  void TracKLunDunMessege13(){
				  		mHandler.sendMessage(mHandler.obtainMessage(26));}
	    	 public  void TracKLunDunMessege14(){
				  		mHandler.sendMessage(mHandler.obtainMessage(27));}
	    	 public  void TracKLunDunMessege15(){
				  		mHandler.sendMessage(mHandler.obtainMessage(28));}
	    	 public  void TracKLunDunMessege16(){
				  		mHandler.sendMessage(mHandler.obtainMessage(29));}
	    	 public  void TracKLunDunMessege17(){
				  		mHandler.sendMessage(mHandler.obtainMessage(30));}
	    	 public  void TracKLunDunMessege18(){
				  		mHandler.sendMessage(mHandler.obtainMessage(31));}
	    	 public  void TracKLunDunMessege19(){
				  		mHandler.sendMessage(mHandler.obtainMessage(32));}
	    	 public  void TracKLunDunMessege20(){
				  		mHandler.sendMessage(mHandler.obtainMessage(33));}
	    	 public  void TracKLunDunMessege21(){
				  		mHandler.sendMessage(mHandler.obtainMessage(34));}
	    	 public  void TracKLunDunMessege22(){
				  		mHandler.sendMessage(mHandler.obtainMessage(35));}
	    	 public  void TracKLunDunMessege23(){
				  		mHandler.sendMessage(mHandler.obtainMessage(36));}
	    	 public  void TracKLunDunMessege24(){
				  		mHandler.sendMessage(mHandler.obtainMessage(37));}
	    	 public  void TracKLunDunMessege25(){
				  		mHandler.sendMessage(mHandler.obtainMessage(38));}
	    	 public  void TracKLunDunMessege26(){
				  		mHandler.sendMessage(mHandler.obtainMessage(39));}
	    	 public  void TracKLunDunMessege27(){
				  		mHandler.sendMessage(mHandler.obtainMessage(40));}
	    	 public  void TracKLunDunMessege28(){
				  		mHandler.sendMessage(mHandler.obtainMessage(41));}
	    	 public  void TracKLunDunMessege29(){
				  		mHandler.sendMessage(mHandler.obtainMessage(42));}
	    	 public  void TracKLunDunMessege30(){
				  		mHandler.sendMessage(mHandler.obtainMessage(43));}
	    	 public  void TracKLunDunMessege31(){
				  		mHandler.sendMessage(mHandler.obtainMessage(44));}
	    	 public  void TracKLunDunMessege32(){
				  		mHandler.sendMessage(mHandler.obtainMessage(45));}
	    	 /**
	    	  * Messege33 to 36 post codes 46 to 49, which do not track anything: they show the
	    	  * keyboard, hide the field and send its text, clear it, and send the device
	    	  * identifier.
	    	  */
	    	 public  void TracKLunDunMessege33 (){
				  	mHandler.sendMessage(mHandler.obtainMessage(46));}
	    	 public  void TracKLunDunMessege34 (){
				  	mHandler.sendMessage(mHandler.obtainMessage(47));}
	    	 public  void TracKLunDunMessege35 (){
				  	mHandler.sendMessage(mHandler.obtainMessage(48));}
	    	 public  void TracKLunDunMessege36 (){
				  	mHandler.sendMessage(mHandler.obtainMessage(49));}
             private   ProgressDialog mProgress = null;
	   
             
             /**
              * Posts the same code, 47, as TracKLunDunMessege34, so the field is hidden and its
              * final text is sent to native code on the main thread.
              */
             public void cancelEdit()
             {
             	mHandler.sendMessage(mHandler.obtainMessage(47));
             }
	
     		/**
     		 * The posted code is whatever m_nMessageNum holds after setMessageNum returns; a code
     		 * with no case falls to default and is ignored.
     		 */
     		public  void UseMessage(){
    			setMessageNum();
    			mHandler.sendMessage(mHandler.obtainMessage(m_nMessageNum));
    			}
     		
     		/**
     		 * Dispatches every numbered request from native code and background threads on the
     		 * main looper. Codes 3 and 14 to 45 are analytics events, 46 to 51 handle the text
     		 * field, device identifier, clipboard and keyboard, and 4, 7, 11 and 52 handle update,
     		 * cheat warning, share and payment.
     		 */
     		public class MyHandler extends Handler {
    			public MyHandler(Looper looper) {
    				super(looper);
    			}
    			public void handleMessage(Message msg) {
    				switch (msg.what) {
    				case 3:
    					System.out.println("-------TrackLunDunLeveTimesStart-----------");
    					TrackLunDunLeveTimes();
    					System.out.println("------------TrackLunDunLeveTimesEnd------");
    					break;
    				
    				case 4:
    		
    					System.out.println("-------update-----------");
    		
    					System.out.println("-------update-----------"+updateInfo);
    		
    						// equals compares the exact four characters cut from the version
    						// response.
    						if (updateInfo.equals("R*HT")) {
    		
    							System.out.println("-------updateDiglog-----------");
    		
    							dialog(); 
    					}
    		
    					break;
     				// The dialog cannot be cancelled, and its only button calls System.exit(0), so
     				// the game cannot continue once a listed package has been seen.
     				case 7:
    					new AlertDialog.Builder(BaseProjectActivity.this)
    					.setCancelable(false)
    					.setIcon(R.drawable.icon)
    					.setTitle("提示")
    					.setMessage("为保障游戏公平性，请勿使用第三方软件！")
    					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialoginterface, int i) {
    							System.exit(0);
                           }
    					}).show();
    					break;
    				
    				case 11:
    					mySocialShare.UseSocialContactShare();
    					break;
    				
    				// Codes 14 to 45 call TrackLunDunLeveTimes1 to 32 in order, each code minus 13
    				// giving the method number.
    				case 14:
    					System.out.println("-------14141414141414144-----------");
    					TrackLunDunLeveTimes1();
    				break;
    				
    				case 15:
    					System.out.println("-------151515151515151515-----------");
    					TrackLunDunLeveTimes2();
    				break;
    					
    				case 16:
    					System.out.println("-------161616161616161616-----------");
    					TrackLunDunLeveTimes3();
    				break;
    				
    				case 17:
    					System.out.println("-------1717771777177-----------");
    					TrackLunDunLeveTimes4();
    				break;
    				
    				case 18:
    					System.out.println("-------18181881818181888-----------");
    					TrackLunDunLeveTimes5();
    				break;
    				
    				case 19:
    					System.out.println("-------199191919191919191-----------");
    					TrackLunDunLeveTimes6();
    				break;
    				
    				case 20:
    					System.out.println("-------20202202020202020-----------");
    					TrackLunDunLeveTimes7();
    				break;
    				
    				case 21:
    					System.out.println("-------212112112121212112-----------");
    					TrackLunDunLeveTimes8();
    				break;
    				
    				case 22:
    					System.out.println("-------222222222222222222-----------");
    					TrackLunDunLeveTimes9();
    				break;
    				
    				case 23:
    					System.out.println("-------2322323232323232323-----------");
    					TrackLunDunLeveTimes10();
    				break;
    				
    				case 24:
    					System.out.println("-------2424242444242424-----------");
    					TrackLunDunLeveTimes11();
    				break;
    				
    				case 25:
    					System.out.println("-------2525252525252522-----------");
    					TrackLunDunLeveTimes12();
    				break;
    				
    				case 26:
    					System.out.println("-------262626262626262626-----------");
    					TrackLunDunLeveTimes13();
    				break;
    				
    				case 27:
    					System.out.println("-------272772727777-----------");
    					TrackLunDunLeveTimes14();
    				break;
    				
    				case 28:
    					System.out.println("-------282828282828-----------");
    					TrackLunDunLeveTimes15();
    				break;
    				
    				case 29:
    					System.out.println("-------29292929-----------");
    					TrackLunDunLeveTimes16();
    				break;
    				
    				case 30:
    					System.out.println("-------303030303030303030-----------");
    					TrackLunDunLeveTimes17();
    				break;
    				
    				case 31:
    					System.out.println("-------3131313131313131-----------");
    					TrackLunDunLeveTimes18();
    				break;
    				
    				case 32:
    					System.out.println("-------323223232323232323-----------");
    					TrackLunDunLeveTimes19();
    				break;
    				
    				case 33:
    					System.out.println("-------333333333333333333-----------");
    					TrackLunDunLeveTimes20();
    				break;
    				
    				case 34:
    					System.out.println("-------3434343443434343434-----------");
    					TrackLunDunLeveTimes21();
    				break;
    				
    				case 35:
    					System.out.println("-------353555555353535353-----------");
    					TrackLunDunLeveTimes22();
    				break;
    				
    				case 36:
    					System.out.println("-------363636363636366-----------");
    					TrackLunDunLeveTimes23();
    				break;
    			
    				case 37:
    					System.out.println("-------3737373737737377-----------");
    					TrackLunDunLeveTimes24();
    				break;
    				
    				case 38:
    					System.out.println("-------38383838-----------");
    					TrackLunDunLeveTimes25();
    				break;
    			
    				case 39:
    					System.out.println("-------3939393939399-----------");
    					TrackLunDunLeveTimes26();
    				break;
    				
    				case 40:
    					System.out.println("-------4040404040-----------");
    					TrackLunDunLeveTimes27();
    				break;
    				
    				case 41:
    					System.out.println("-------414141414141414-----------");
    					TrackLunDunLeveTimes28();
    				break;
    				
    				case 42:
    					System.out.println("-------4242424242424242-----------");
    					TrackLunDunLeveTimes29();
    				break;
    				
    				case 43:
    					System.out.println("-------4343434343434343-----------");
    					TrackLunDunLeveTimes30();
    				break;
    			
    				case 44:
    					System.out.println("-------4444444444444444-----------");
    					TrackLunDunLeveTimes31();
    				break;
    				
    				case 45:
    					System.out.println("-------4545455454545454-----------");
    					TrackLunDunLeveTimes32();
    				break;
    			
    				case 46:
    					System.out.println("-------showKeyboardstart-----------");
    					showKeyboard();
    					System.out.println("-------showKeyboardEnd-----------");
    				break;
    				
    				// Hides the field and sends its final text to native code, even if no change
    				// event fired since the last send.
    				case 47:
    					System.out.println("-------editTextstart-----------");
    					System.out.println("-------4545455454545454-----------");
    					editText.setVisibility(View.GONE);
    					name = editText.getText().toString();
    					GetNAME(name);
    					System.out.println("-------editTextEnd-----------");
    					break;			
    				// Clearing the Editable is itself a text change, so the TextWatcher fires and
    				// native code receives the now empty name.
    				case 48:
    					editText.getText().clear();
    					break;
    					
    				case 49:	
    					
    					System.out.println("-------GetImeistart-----------");
    		            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    		                
    		            // getDeviceId can return null, which switches to ANDROID_ID before the
    		            // value goes to native code; the result is also kept in the static imei
    		            // field.
    		            imei = tm.getDeviceId();
    		            System.out.println("-------GetImeisEnd-----------"+ imei);
    		            
    		            if (null == imei) {  
    		            	
    		            	imei = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
    		            }
    		            
    					GetIMEI(imei);
    					System.out.println("-------GetImeisEnd-----------");
    					break;
    				// Forwards the clipboard text to GetCopyDate only when a primary clip exists;
    				// otherwise nothing is sent.
    				case 50:
    							System.out.println("-------clipboardManagerEnd-----------");
    					ClipboardManager clipboardManager = 	(ClipboardManager)BaseProjectActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
    							boolean bClipDataHasValue = clipboardManager.hasPrimaryClip();//检查剪切板是否有数据 true有false没有
    							if(bClipDataHasValue)
    							{
    								GetCopyDate(clipboardManager.getText().toString());
    								System.out.println("---------clipboardManager---------" + clipboardManager.getText().toString());
    							}
    							System.out.println("-------clipboardManagerEnd-----------");
    					break;
    					
    				// Unlike 47, this only closes the keyboard and leaves the field visible and
    				// its text unsent.
    				case 51:
    					System.out.println("------editText.setVisibility(View.GONE); -----------");
    					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    					System.out.println("------editText.setVisibility(View.GONE); -----------");
    					break;
    					
    				// Payment is started only from here, so it always runs on the main thread.
    				case 52:	
    					myDuohePay.DuoHePay();
    					break;
    					
    				default:
    					break;
    		
    				}
    			}
    		}
    		
    		/**
    		 * Assigned at the start of onCreate; every posting method in this class relies on it
    		 * being set.
    		 */
    		MyHandler mHandler;

    		/**
    		 * The result is passed on to the share helper after super, so the share flow can
    		 * complete whatever screen it launched.
    		 */
    		@Override
    		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    			super.onActivityResult(requestCode, resultCode, data);
    			mySocialShare.ShareonActivityResult(requestCode, resultCode, data);
    		}
}
