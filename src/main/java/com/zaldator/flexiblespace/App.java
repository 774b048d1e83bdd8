/*
 * Application subclass that publishes itself through static fields and runs all SDK setup once in
 * onCreate. MultiDex is installed in attachBaseContext, which runs before onCreate, so classes in
 * secondary dex files can load during that setup. onCreate sets appContext first and then
 * registers the crash handler and starts the X5 web environment, JPush, the image loader, the
 * shared OkHttp client, analytics and sharing, and Udesk. A WeChat API object is built lazily on
 * first request and reused afterwards.
 */
package com.zaldator.flexiblespace;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.udesk.UdeskSDKManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class App extends Application {
	
    /**
     * Assigned in an instance initializer when the framework constructs the Application.
     * initAnalytics reads it.
     */
    public static App instance;
    {
        instance = this;
    }
	/**
	 * Set at the start of onCreate. getWXAPIInstance and initImageLoader read it, so calling them
	 * earlier would pass a null context.
	 */
	private static Context appContext;
	public static final String UDESK_APP_ID ="";
	public static final String UDESK_KEY ="";
	public static final String UDESK_DOMAIN ="";

	public static final String WX_APP_ID = "";
	public static final String WX_APP_Secret = "";
	
	private static IWXAPI wxApi;
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This must come before initImageLoader, the Udesk setup and initAnalytics, because each
		// of them reads appContext.
		appContext = this;

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		//x5sdk;
		QbSdk.initX5Environment(getApplicationContext(), null);
		{
			//init jpush
			JPushInterface.setDebugMode(false);    // 设置开启日志,发布时请关闭日志
			JPushInterface.init(getApplicationContext());            // 初始化 JPush
		}

		initImageLoader();
		initHttpClient();
		initAnalytics();

		UdeskSDKManager.getInstance().initApiKey(appContext,UDESK_DOMAIN, UDESK_KEY,UDESK_APP_ID);

	}
	
	private void initAnalytics() {
		MobclickAgent.setScenarioType(instance, MobclickAgent.EScenarioType.E_UM_NORMAL);
		
		UMShareAPI.get(appContext);
		Config.DEBUG=false;
		{
			PlatformConfig.setWeixin(WX_APP_ID, WX_APP_Secret);
		}
	}



	/**
	 * The first call creates the API and registers WX_APP_ID. Later calls return that same object.
	 */
	public static IWXAPI getWXAPIInstance(){
		if(wxApi==null){
			wxApi = WXAPIFactory.createWXAPI(appContext, null);
			wxApi.registerApp(WX_APP_ID);
		}
		return wxApi;
	}


	private void initHttpClient() {
		// Both timeouts are 10 seconds. After initClient, OkHttpUtils requests go through this one
		// client.
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(10000L,
						TimeUnit.MILLISECONDS)
				.readTimeout(10000L,
						TimeUnit.MILLISECONDS)
				.build();
		OkHttpUtils.initClient(okHttpClient);
	}

	private void initImageLoader() {
		// The cache directory is created before the UnlimitedDiskCache below is pointed at it.
		createCacheDir();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)//设置缓存图片的质量
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.mipmap.imgloader_default)//uri为空的图片
				.showImageOnFail(R.mipmap.imgloader_default)//加载失败时见的图片
				.showImageOnLoading(R.mipmap.imgloader_default)//加载中的图片
				.considerExifParams(true)   //加载图片是否识别旋转方向
				.build();

		// The 4 * 1024 * 1024 LRU cap is 4,194,304 bytes. The downloader uses a 5000 ms connect
		// timeout and a 30000 ms read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options)
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024))//4M
				.imageDownloader(
						new BaseImageDownloader(appContext, 5 * 1000, 30 * 1000))
				.diskCache(new UnlimitedDiskCache(new File(
						ArgsConstants.URI_IMAGE_CACHE)))
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	private void createCacheDir() {
		File sd = new File(ArgsConstants.URI_IMAGE_CACHE);
		if (!sd.exists()) {
			// mkdirs also creates the missing parent /sdcard/flexiblespace/.
			sd.mkdirs();
		}
	}
}
