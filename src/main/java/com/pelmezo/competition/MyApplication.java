/*
 * Sets up process-wide services when the app starts: the image loader, the Baidu map manager,
 * JPush, a crash handler, the database helper and a saved copy of the app icon. onCreate stores
 * the running instance in a static field, so getInstance and the map listener can reach it, and
 * keeps the database helper in a static field too. The nested listener reacts to map network and
 * permission callbacks by showing toasts or clearing the key flag.
 */
package com.pelmezo.competition;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pelmezo.competition.db.MyDbHelper;
import com.pelmezo.competition.exception.CrashHandler;
import com.pelmezo.competition.utils.Utils;

/**
 * @className MyApplication.java
 */
public class MyApplication extends Application
{
	public final String mStrKey = "YOUR_BAIDU_MAP_KEY";
	/**
	 * Starts true and is only set false by onGetPermissionState on code 300.
	 */
	boolean m_bKeyRight = true;	//鉴权结果
	public BMapManager mBMapManager = null;
	private final String TAG = MyApplication.class.getSimpleName();

	private static MyApplication myApplication;

	public static MyDbHelper mDbHelper;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		{
			// Create global configuration and initialize ImageLoader with this configuration
			initImageLoader(this);
		}
		// Set after the image loader but before the map manager, whose listener reaches the
		// application through getInstance.
		myApplication = this;
		initEngineManager(this);
		JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
        
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        mDbHelper = new MyDbHelper(this);
        
        // The icon resource is decoded and written out under the name app_icon.png through
        // Utils.saveBitmap on every start.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
		Utils.saveBitmap(bitmap, "app_icon.png");
	}
	
	public static void initImageLoader(Context context)
	{
		// Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), LIFO order loads the most
		// recently requested images first, memory keeps one size per image, and disc files are
		// named by MD5 hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs() // Remove for release app
		.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	
	public void initEngineManager(Context context)
	{
		if (mBMapManager == null)
		{
			mBMapManager = new BMapManager(context);
		}

		// init runs on every call, even when the manager already existed, and its network and
		// permission results arrive at MyGeneralListener.
		mBMapManager.init(mStrKey, new MyGeneralListener());

	}
	
	public static MyApplication getInstance()
	{
		if (myApplication == null) 
		{
			myApplication = new MyApplication();
		}
		return myApplication;
	}

	public static class MyGeneralListener implements MKGeneralListener
	{
		@Override
		public void onGetNetworkState(int iError)
		{
			// 2: network connect error, 3: network data error
			if (iError == 2)
			{
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "您的网络出错啦！", Toast.LENGTH_LONG).show();
			} else if (iError == 3)
			{
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "输入正确的检索条件！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError)
		{
			if (iError == 300)
			{
				// 授权Key错误：
				MyApplication.getInstance().m_bKeyRight = false;
			}
		}
	}
}
