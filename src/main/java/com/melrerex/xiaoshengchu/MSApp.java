/*
 * Keeps app-wide state in one Application object: a static self-reference, the settings stored in
 * SharedPreferences, the storage directories, the current network state and the shared image
 * loader. onCreate sets up the Volley request manager and the logger, then calls initialize. That
 * step loads the settings, chooses the storage paths, reads the network state and turns JPush push
 * on or off from the saved setting. It then configures the image loader and JPush, registers a
 * receiver for the "login" and "golddisplay" broadcasts, and binds the JPush alias. A "login"
 * broadcast binds the alias again.
 */
package com.melrerex.xiaoshengchu;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.define.AppSettings;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.DataAnalysis;
import com.melrerex.xiaoshengchu.model.Yuyue_params;
import com.melrerex.xiaoshengchu.util.FileUtil;
import com.melrerex.xiaoshengchu.util.NewZipUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import me.storm.volley.data.RequestManager;

/***
 * 存储了应用的全局变量
 */
public class MSApp extends Application
{


	/**
	 * Set only by initInternalStoragePath, and only when external storage is not mounted and a
	 * readable and writable candidate is found; while it is null, updatePath skips it.
	 */
	private String internalStoragePath; // 手机内部存储路径

	public AppSettings appSettings; // app设置参数

	/**
	 * Assigned in onCreate; getInstance returns null until then.
	 */
	private static MSApp instance;

	private static Yuyue_params yuyueparams;

	/**
	 * Created once and never replaced; setDataAnalysis copies fields into it, so references
	 * obtained from getDataAnalysis stay current.
	 */
	private static DataAnalysis dataAnalysis = new DataAnalysis();

	public static int activity_hashcode;

	public static ImageLoader mImageLoader;

	public static Yuyue_params getYuyueparams()
	{
		return yuyueparams;
	}

	public static void setYuyueparams(Yuyue_params yuyueparams)
	{
		MSApp.yuyueparams = yuyueparams;
	}

	public static MSApp getInstance()
	{
		return instance;
	}

	private String currentDirectory; // 应用的私有目录路径，以/结尾

	private String logPath; // 日志目录路径

	private String cachePath; // app运行时产生的缓存文件存放路径

	private String tmpPath; // 临时文件存放路径

	private String picPath;

	/**
	 * Refreshed by updateNetworkState; isConnectNet refreshes it before every read, so the value
	 * returned is never stale.
	 */
	private boolean connectNet;


	public static boolean isSDCardMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}


	/**
	 * 判断内部存储是否可用，如果可用，则保存其路径。
	 */
	private void initInternalStoragePath()
	{
		// With external storage mounted nothing is probed, and internalStoragePath keeps its
		// previous value, which starts as null.
		if (isSDCardMounted())
		{

		}
		else
		{
			// The order of Define.INTERNAL_STORAGE_PATHS sets the priority. A candidate that is
			// itself readable and writable wins. Otherwise the first visible, readable and
			// writable subdirectory of a candidate wins, and a separator is appended to it.
			for (String path : Define.INTERNAL_STORAGE_PATHS)
			{
				if (FileUtil.isFileCanReadAndWrite(path))
				{
					internalStoragePath = path;
					return;
				}
				File parent = new File(path);
				if (parent.isDirectory())
				{
					File[] children = parent.listFiles();
					// listFiles returns null on an I/O error, so this candidate is skipped rather
					// than throwing.
					if (children == null)
						continue;
					for (File child : children)
					{
						if (child != null && child.isDirectory() && !child.isHidden() && FileUtil.isFileCanReadAndWrite(child.getPath()))
						{
							internalStoragePath = child.getPath();
							if (!internalStoragePath.endsWith(File.separator))
								internalStoragePath += File.separator;
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * 更新各个存储路径<br>
	 * * 当扩展存储可用时，以扩展存储为准；<br>
	 * * 当内部存储可用时，以内部存储为准；<br>
	 * * 若都不可用，则以内部应用路径为准<br>
	 */
	public void updatePath()
	{
		// The private files directory is set first as the fallback, and currentDirectory always
		// stays on it. External storage, when mounted, is used ahead of a probed internal path.
		// For example, external root /sdcard gives logPath "/sdcard/" + Define.LOG_PATH.
		initInternalStoragePath();
		// 先以内部应用存储为准
		currentDirectory = getFilesDir().getAbsolutePath().concat(File.separator);
		logPath = currentDirectory + Define.LOG_PATH;
		cachePath = currentDirectory + Define.CACHE_PATH;
		tmpPath = currentDirectory + Define.TMP_PATH;
		picPath = currentDirectory + Define.PIC_PATH;
		String save = null;
		if (isSDCardMounted())
		{
			save = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else if (internalStoragePath != null)
		{
			save = internalStoragePath;
		}
		if (save != null)
		{
			System.out.println("解压后，存储路径：" + save);
			save = save.concat(File.separator);
			logPath = save + Define.LOG_PATH;
			cachePath = save + Define.CACHE_PATH;
			tmpPath = save + Define.TMP_PATH;
			picPath = save + Define.PIC_PATH;
		}

		// Each directory is created when it is missing. The results of mkdirs are not checked, so
		// a failure only shows up later, when a file is written.
		File log = new File(logPath);
		if (!log.exists())
		{
			log.mkdirs();
		}
		File cache = new File(cachePath);
		if (!cache.exists())
		{
			cache.mkdirs();
		}
		File file = new File(tmpPath);
		if (!file.exists())
		{
			file.mkdirs();
		}
		File pic = new File(picPath);
		if (!pic.exists())
		{
			pic.mkdirs();
		}

	}

	public static DataAnalysis getDataAnalysis()
	{
		return dataAnalysis;
	}

	/**
	 * Copies only equipment, lng, lat and version into the shared instance; da must not be null.
	 */
	public static void setDataAnalysis(DataAnalysis da)
	{
		dataAnalysis.setEquipment(da.getEquipment());
		dataAnalysis.setLng(da.getLng());
		dataAnalysis.setLat(da.getLat());
		dataAnalysis.setVersion(da.getVersion());
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// The charset is set before init so the request manager is built with UTF-8.
		RequestManager.CHAR_CODE = "UTF-8";
		RequestManager.init(getBaseContext());
		
		Log.e("app", getApplicationInfo().flags + ", " + (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		// Debug logging is on only when the installed package carries FLAG_DEBUGGABLE, independent
		// of BuildConfig.DEBUG.
		Logger.getLogger().setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		// Must come before initialize, which reads settings through getInstance().
		instance = this;

		// 是否自动检查更新(默认不自动检查)
		UmengUpdateAgent.setUpdateCheckConfig(false);
		initialize();

		initImageLoader(this);
		// 极光推送
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);

		// 友盟统计
		MobclickAgent.setDebugMode(false);

		//广播
		IntentFilter intent = new IntentFilter("login");
		intent.addAction("golddisplay");
		registerReceiver(new MyBroacastReceivier(), intent);

		setAlias();
	}

	/**
	 * Copies the asset Archive.zip into the picture directory in 1024-byte chunks, then extracts
	 * it into the same directory. An IOException is only printed.
	 */
	private void unZipFangxueRes()
	{
		String zipFile = "Archive.zip";
		InputStream is;
		AssetManager am = getAssets();

		try
		{
			is = am.open(zipFile);

			File file = new File(getPicPath() + "Archive.zip");
			FileOutputStream fos = new FileOutputStream(file);

			byte[] buff = new byte[1024];
			int readByte = -1;
			while ((readByte = is.read(buff)) != -1)
			{
				fos.write(buff, 0, readByte);
			}

			fos.flush();
			fos.close();
			is.close();

			NewZipUtils.extract(file, new File(getPicPath()));

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as unZipFangxueRes, for the asset 32.zip.
	 */
	private void unZipForTestExamRes()
	{
		String zipFile = "32.zip";
		InputStream is;
		AssetManager am = getAssets();

		try
		{
			is = am.open(zipFile);

			File file = new File(getPicPath() + "32.zip");
			FileOutputStream fos = new FileOutputStream(file);

			byte[] buff = new byte[1024];
			int readByte = -1;
			while ((readByte = is.read(buff)) != -1)
			{
				fos.write(buff, 0, readByte);
			}

			fos.flush();
			fos.close();
			is.close();

			NewZipUtils.extract(file, new File(getPicPath()));

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Returns the JPush registration ID, which setAlias uses as the push alias.
	 */
	public String getDeviceId_2()
	{
		return JPushInterface.getRegistrationID(this);
	}

	/***
	 * 初始化
	 */
	private void initialize()
	{
		// appSettings has to exist before persistLoad, which loads the stored values into it.
		appSettings = new AppSettings();

		persistLoad();

		// 初始化更新路径
		updatePath();

		// 初始化联网状态
		updateNetworkState();

		persistLoad();

		// Only the exact value "1" resumes push; any other value stops it, and a null push value
		// would throw.
		if (getInstance().appSettings.push.equals("1"))
			JPushInterface.resumePush(this); //	打开推送	
		else
			JPushInterface.stopPush(this); //	关闭推送	
	}

	@Override
	public void onTerminate()
	{

		super.onTerminate();

		// Closes LogicControl when the application terminates.
		LogicControl.close();
	}

	public String getLogPath()
	{
		return logPath;
	}

	public String getPicPath()
	{
		return picPath;
	}

	public String getCachePath()
	{
		return cachePath;
	}

	public String getTmpPath()
	{
		return tmpPath;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}

	/***
	 * 判断是否已登陆
	 * 
	 * @return
	 */
	public boolean IsLogin()
	{
		// Settings are reloaded first, so a login or logout saved elsewhere is seen. The result is
		// true only for login "true" with a non-empty token.
		persistLoad();
		if (getAppSettings().login.equals("true") && !getAppSettings().token.equals(""))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 更新联网状态
	 */
	public void updateNetworkState()
	{

		// Wi-Fi is checked first and mobile only when Wi-Fi is not CONNECTED. A null NetworkInfo
		// or a CONNECTING state counts as offline.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State state = wifiInfo == null ? null : wifiInfo.getState();

		boolean connect = false;

		if (NetworkInfo.State.CONNECTED == state)
		{
			connect = true;
		}

		if (!connect)
		{
			NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			state = mobileInfo == null ? null : mobileInfo.getState();
			if (NetworkInfo.State.CONNECTED == state)
			{
				connect = true;
			}
		}

		connectNet = connect;
	}

	public boolean isConnectNet()
	{
		updateNetworkState();
		return connectNet;
	}

	/**
	 * 读取数据
	 */
	public void persistLoad()
	{
		// persistLoad, persistSave and persistClear all use the same private preferences file;
		// AppSettings does the actual reading, writing and clearing.
		SharedPreferences preferences = getSharedPreferences(Define.PREFERENCE_NAME, Context.MODE_PRIVATE);
		appSettings.persistLoad(preferences);
	}

	/**
	 * 保存数据
	 */
	public void persistSave()
	{
		SharedPreferences preferences = getSharedPreferences(Define.PREFERENCE_NAME, Context.MODE_PRIVATE);
		appSettings.persistSave(preferences);
	}

	/**
	 * 清除数据
	 */
	public void persistClear()
	{
		SharedPreferences preferences = getSharedPreferences(Define.PREFERENCE_NAME, Context.MODE_PRIVATE);
		appSettings.clear(preferences);
	}

	public AppSettings getAppSettings()
	{
		return appSettings;
	}

	public boolean isLocaleCN()
	{
		// Only the language code is compared, so zh_CN and zh_TW both return true.
		return "zh".equals(getResources().getConfiguration().locale.getLanguage());
	}

	/***
	 * 从Asset读取文件，复制并保存到指定路径，供使用；并返回该文件绝对路径
	 * 
	 * @param assetsName
	 * @param saveName
	 * @return
	 */
	public String getFileFromAssetsFile(String assetsName, String saveName)
	{
		File file = null;
		InputStream is = null;
		FileOutputStream fos = null;
		// saveName is used as a complete path. For example, getCachePath() + "a.db" writes into
		// the cache directory and returns that path.
		AssetManager am = getInstance().getResources().getAssets();
		try
		{
			is = am.open(assetsName);

			byte[] buff = new byte[1024];

			file = new File(saveName);
			// An existing file is deleted so its content is replaced. "" is returned when any
			// I/O step fails.
			if (file.exists())
				file.delete();
			fos = new FileOutputStream(file);
			while (true)
			{
				int readByte = is.read(buff, 0, 1024);
				if (readByte == -1)
				{
					break;
				}
				else
				{
					fos.write(buff, 0, readByte);
				}
			}
			// Closing here and again in finally is harmless; the finally block also covers streams
			// left open by an exception.
			is.close();
			fos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			file = null;
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
			}
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return file == null ? "" : file.getPath();
	}

	public void initImageLoader(Context context)
	{

		// Images are cached on disk only, not in memory. RGB_565 uses 2 bytes per pixel instead of
		// 4. course_default is shown for an empty URI or a failed load.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default)
				.build();

		// LIFO loads the most recently requested images first, which suits fast scrolling lists.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(options)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();

		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(config);
	}

	public String getLogFilePath()
	{
		// The log file "log.text" sits in the directory chosen by updatePath.
		return getInstance().getLogPath() + "log.text";
	}

	/**
	 * 返回当前程序版本名
	 */
	public String getVersion()
	{
		// Falls back to "1.0" when the package lookup fails; getVersionCode falls back to 1 in the
		// same way.
		String versionName = "1.0";
		PackageManager pm = getPackageManager();
		try
		{
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionName;
	}

	public int getVersionCode()
	{
		PackageManager pm = getPackageManager();
		int versionCode = 1;
		try
		{
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionCode;

	}


	public void setAlias()
	{
		// Binds the JPush registration ID as the alias; the callback only logs the result.
		String tag = MSApp.getInstance().getDeviceId_2();
		Logger.getLogger().d("tag tag" + tag);
		JPushInterface.setAlias(MSApp.this, tag, new TagAliasCallback()
		{
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2)
			{
				Logger.getLogger().d("jpush jpush" + arg1);
			}
		});
	}


	public class MyBroacastReceivier extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A null intent or action is ignored. "login" binds the alias again; "golddisplay" is
			// accepted but does nothing.
			if (intent == null || intent.getAction() == null)
			{
				return;
			}
			if (intent.getAction().equals("login"))
			{
				setAlias();
			}
			else if (intent.getAction().equals("golddisplay"))
			{
			}

		}
	}
}
