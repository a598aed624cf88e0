/*
 * Sets up the app process: it loads native libraries when the class loads, then onCreate fills the
 * shared ComplexRes holders and starts the image caches, database check, map SDK, location updates
 * and push handling. init runs first because later steps and callbacks read the ComplexRes.context
 * fields it sets, such as application and rootUrl. Location fixes arrive in MyLocationListener,
 * which passes each one to every registered ILocationChangeListener, stores the coordinates as
 * cookies and then hands the fix to LocationUtil. Listeners join and leave that fan-out through
 * the add and remove methods.
 */
package com.dalrorex.gaea.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dalrorex.gaea.R;
import com.dalrorex.gaea.interfacetck.ILocationChangeListener;
import com.dalrorex.gaea.location.LocationUtil;
import com.dalrorex.gaea.service.CouponService;
import com.dalrorex.gaea.service.DatabaseService;
import com.dalrorex.gaea.util.TckUtil;
import com.dalrorex.gaea.util.volley.RequestManager;
import com.dalrorex.gaea.util.volley.image.ImageCacheManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.wsclient.ComplexRes;
import org.apache.commons.wsclient.listener.BrowserShareListener;
import org.apache.commons.wsclient.util.BrowserUtil;
import org.apache.commons.wsclient.util.DensityUtil;
import org.apache.commons.wsclient.util.FileUtil;
import org.apache.commons.wsclient.util.ImageMemoryCache;
import org.apache.commons.wsclient.util.ToolUtil;
import org.apache.commons.wsclient.util.VoiceUtil;
import org.apache.commons.wsclient.view.Validate;
import org.json.JSONObject;

public class TckApp extends Application {

    /**
     * Disk image cache limit, 1024 * 1024 * 20 = 20,971,520 bytes, passed to ImageCacheManager by
     * createImageCache.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 20;
    /**
     * PNG is lossless, so Android ignores the quality value of 100 below when compressing in this
     * format.
     */
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static int DISK_IMAGECACHE_QUALITY = 100;

    static {
        // Runs once when the class loads, before onCreate; gnustl_shared loads first so it is
        // already in the process when the three Stream libraries load, and a missing library
        // throws UnsatisfiedLinkError here.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("StreamPackage");
        System.loadLibrary("StreamParser");
        System.loadLibrary("StreamConvertor");
    }

    /**
     * Listeners get fixes in the order they were added; the list is never reassigned in this
     * class, so the null checks on it always pass.
     */
    private List<ILocationChangeListener> locationChangeListeners = new ArrayList<>();
    private String mobileType;
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;


    IUmengRegisterCallback mIUmengCallback;
    /**
     * Handles custom push actions by opening the payload's url in the in-app browser.
     */
    UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

        public void dealWithCustomAction(Context context, UMessage msg) {
            try {
                // msg.custom must be a JSON object with a "url" key; bad JSON or a missing key
                // throws, and the catch below ends handling with nothing opened.
                JSONObject jSon = new JSONObject(msg.custom);
                String url = jSon.getString("url");
                if (!ToolUtil.get().isBlank(url))
                    TckUtil.getMain().showBrowser(url, false);

            } catch (Exception e) {
            }

        }
    };


    /**
     * Runs the setup steps in order on the main thread and reports how long they took.
     */
    @Override
    public void onCreate() {
        // Taken before super.onCreate so the reported time covers the whole method.
        Date date = new Date();
        super.onCreate();
        // Must come first: it sets ComplexRes.context.application, which MyLocationListener reads,
        // and the paths and URLs other services may read.
        init();
        initImageLoader(getApplicationContext());
        initVolley();
        DatabaseService.get().check();
        SDKInitializer.initialize(this);
        ComplexRes.context.map_manager = new BMapManager(this);
        // The client is created, given options and started inside InitLocation, and only then gets
        // the listener, so fixes are delivered once registration is done.
        mLocationClient = new LocationClient(getApplicationContext());
        InitLocation();
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        // Installs the click handler above and turns off notification merging, so separate pushes
        // are not folded into one notification.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.setMergeNotificaiton(false);
        // Elapsed milliseconds, passed with the class name to DensityUtil.e.
        long useTime = new Date().getTime() - date.getTime();
        DensityUtil.e(this.getClass().getName() + ".onCreate耗时：" + useTime + "ms");
    }


    /**
     * Rebuilt on each call from the model and SDK level, then spaces are removed: model "Pixel 5"
     * on SDK 30 gives "Pixel 5android30" and returns "Pixel5android30". The field keeps the
     * version with spaces.
     */
    public String getMobileType() {
        mobileType = Build.MODEL + "android" + Build.VERSION.SDK_INT;
        return mobileType.replaceAll(" ", "");
    }

    /**
     * RequestManager is set up on the main thread; voice setup and the disk image cache are built
     * on a background thread, so they may not be ready when onCreate returns.
     */
    private void initVolley() {
        RequestManager.init(this);
        new Thread() {
            @Override
            public void run() {
                VoiceUtil.get().init();
                createImageCache();
            }
        }.start();
    }

    /**
     * Disk-only cache with the limits above; the APK code path is passed as the second argument.
     */
    private void createImageCache() {
        ImageCacheManager.getInstance().init(this, this.getPackageCodePath(), DISK_IMAGECACHE_SIZE, DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY, ImageCacheManager.CacheType.DISK);
    }


    /**
     * Copies app values and resource ids into the static ComplexRes holders, so library code can
     * use this app's layouts, ids, strings and drawables without its own R class.
     */
    private void init() {
        ComplexRes.context.application = this;
        ComplexRes.context.memoryCache = new ImageMemoryCache(this);
        // True only when the root_url string contains the dalrorex string as a substring.
        ComplexRes.context.isLine = this.getString(R.string.root_url).indexOf(this.getString(R.string.dalrorex)) != -1;
        // Database file "tck.db" under the root returned by FileUtil.get().getContextRoot().
        ComplexRes.context.db_path = FileUtil.get().getContextRoot() + "tck.db";
        ComplexRes.context.version = this.getVersion();
        // The user agent below reuses getVersion, with a leading space, so version "2.1" gives "
        // dalrorex_2.1".
        ComplexRes.context.rootUrl = this.getString(R.string.root_url);
        // browerview user agent
        ComplexRes.context.userAgent = " dalrorex_" + this.getVersion();
        //二维码扫描Res
        ComplexRes.layout.activity_share_scanner = R.layout.activity_share_scanner;
        ComplexRes.id.auto_focus = R.id.auto_focus;
        ComplexRes.id.decode = R.id.decode;
        ComplexRes.id.decode_failed = R.id.decode_failed;
        ComplexRes.id.decode_succeeded = R.id.decode_succeeded;
        ComplexRes.id.launch_product_query = R.id.launch_product_query;
        ComplexRes.id.quit = R.id.quit;
        ComplexRes.id.restart_preview = R.id.restart_preview;
        ComplexRes.id.return_scan_result = R.id.return_scan_result;
        ComplexRes.id.viewfinder_view = R.id.viewfinder_view;
        ComplexRes.id.preview_view = R.id.preview_view;
        ComplexRes.id.tvCloseScanner = R.id.tvCloseScanner;
        ComplexRes.id.btnManual = R.id.btnManual;
        ComplexRes.id.tvShopId = R.id.tvShopId;
        ComplexRes.raw.beep = R.raw.beep;
        ComplexRes.color.possible_result_points = R.color.possible_result_points;
        ComplexRes.color.result_view = R.color.result_view;
        ComplexRes.color.viewfinder_mask = R.color.viewfinder_mask;
        ComplexRes.style.dialog = R.style.dialog;
        ComplexRes.drawable.pop_prompt = R.drawable.pop_prompt;
        ComplexRes.drawable.ask = R.drawable.ask;
        ComplexRes.drawable.info = R.drawable.info;
        // The dialog click drawables map to app drawables with other names, green_clicked and
        // blue_round_clicked.
        ComplexRes.drawable.dialog_panel_click = R.drawable.green_clicked;
        ComplexRes.drawable.dialog_button_click = R.drawable.blue_round_clicked;
        ComplexRes.drawable.ico_check = R.drawable.ico_check;
        ComplexRes.drawable.ico_check_ed = R.drawable.ico_check_ed;

        ComplexRes.string.map_key = R.string.map_key;
        ComplexRes.string.scan_text = R.string.scan_text;

        // These helpers also write ComplexRes, so they run after the fields above are set.
        setScanResultBrowerShareRes();
        setV4res();
        setVoice();
    }


    private void setScanResultBrowerShareRes() {
        // shareListener is an instance field initializer, so it is already set when onCreate calls
        // init.
        BrowserUtil.shareListener = shareListener;
        ComplexRes.layout.browser = R.layout.activity_browser;
        ComplexRes.layout.right_menu_item = R.layout.right_menu_item;
        ComplexRes.layout.activity_scanner_card = R.layout.activity_scanner_card;
        ComplexRes.id.wbBrowser = R.id.wbBrowser;
        ComplexRes.id.tvBrowserTitle = R.id.tvBrowserTitle;
        ComplexRes.id.ivBrowserMenu = R.id.ivBrowserMenu;
        ComplexRes.id.tvItem = R.id.tvItem;
        ComplexRes.id.lblContent = R.id.lblContent;
        ComplexRes.id.imgPhoto = R.id.imgPhoto;
        ComplexRes.string.app_name = R.string.app_name;
        ComplexRes.string.confirmSaveCard = R.string.confirmSaveCard;
        ComplexRes.string.confirm_download = R.string.confirm_download;
        ComplexRes.string.download_over_setup = R.string.download_over_setup;
        ComplexRes.string.download_err = R.string.download_err;
        ComplexRes.string.start_download = R.string.start_download;
        ComplexRes.string.download_over = R.string.download_over;
        ComplexRes.array.cardRemarks = R.array.cardRemarks;
    }

    private void setV4res() {
        ComplexRes.id.selected_view = R.id.selected_view;
        ComplexRes.styleable.SlidingMenu = R.styleable.SlidingMenu;
        // SlidingMenu 属性在 styleable 数组中的下标
        ComplexRes.styleable.SlidingMenu_mode = 0;
        ComplexRes.styleable.SlidingMenu_viewAbove = 1;
        ComplexRes.styleable.SlidingMenu_viewBehind = 2;
        ComplexRes.styleable.SlidingMenu_touchModeAbove = 6;
        ComplexRes.styleable.SlidingMenu_touchModeBehind = 7;
        ComplexRes.styleable.SlidingMenu_behindOffset = 3;
        ComplexRes.styleable.SlidingMenu_behindWidth = 4;
        ComplexRes.styleable.SlidingMenu_behindScrollScale = 5;
        ComplexRes.styleable.SlidingMenu_shadowDrawable = 8;
        ComplexRes.styleable.SlidingMenu_shadowWidth = 9;
        ComplexRes.styleable.SlidingMenu_fadeEnabled = 10;
        ComplexRes.styleable.SlidingMenu_fadeDegree = 11;
        ComplexRes.styleable.SlidingMenu_selectorEnabled = 12;
        ComplexRes.styleable.SlidingMenu_selectorDrawable = 13;
    }

    private void setVoice() {
        ComplexRes.string.preference_app_id = R.string.preference_app_id;
        ComplexRes.string.preference_key_iat_engine = R.string.preference_key_iat_engine;
        ComplexRes.string.preference_default_iat_engine = R.string.preference_default_iat_engine;
        ComplexRes.string.preference_key_iat_rate = R.string.preference_key_iat_rate;
        ComplexRes.string.preference_default_iat_rate = R.string.preference_default_iat_rate;
        ComplexRes.string.preference_key_tts_role = R.string.preference_key_tts_role;
        ComplexRes.string.preference_key_tts_speed = R.string.preference_key_tts_speed;
        ComplexRes.string.preference_key_tts_volume = R.string.preference_key_tts_volume;
    }

    /**
     * Reads versionName for this package with flags 0; if the lookup throws, the empty string it
     * starts with is returned.
     */
    private String getVersion() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo;
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    // 分享接口回调
    private BrowserShareListener shareListener = new BrowserShareListener() {

        // Opens ShareActivity with the page title, url and a capture of the WebView, using
        // validate as both the Intent context and the starter.
        public void showShare(String title, String url, WebView webView,
                              Validate validate) {
            Intent intent = new Intent(validate, ShareActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            // The capture path comes from CouponService.get().getCapture for the current WebView.
            intent.putExtra("imagePath", CouponService.get().getCapture(webView));
            validate.startActivity(intent);
        }
    };

    /**
     * Must run after mLocationClient is assigned; start() begins requests right away.
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        // A scan span of 5000 ms makes the client request a fix every 5 seconds and deliver each
        // one to onReceiveLocation.
        option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 实现定位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * For each fix it notifies listeners first, then writes the cookies, then calls
         * LocationUtil, in that order.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            if (locationChangeListeners != null)
                for (ILocationChangeListener locationChangeListener : TckApp.this.locationChangeListeners) {
                    locationChangeListener.onLocationChange(bdLocation);
                }
            // Each fix sets two cookies on ConstantNew.COOKIEDOMAIN: latitude 39.9 and longitude
            // 116.4 give "Latitude=39.9" and "Longitude=116.4". sync() is then called so WebView
            // pages can read them.
            CookieSyncManager.createInstance(ComplexRes.context.application.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            //存储cookie  
            cookieManager.setCookie(ConstantNew.COOKIEDOMAIN, "Latitude=" + bdLocation.getLatitude());
            cookieManager.setCookie(ConstantNew.COOKIEDOMAIN, "Longitude=" + bdLocation.getLongitude());
            CookieSyncManager.getInstance().sync();
            // 定位城市
            LocationUtil.get().locationCallBack(bdLocation);
        }
    }

    /**
     * ArrayList.add allows duplicates, so a listener added twice is notified twice for each fix.
     */
    public void addLoationChangeListener(ILocationChangeListener locationChangeListener) {
        if (locationChangeListeners != null) {

            locationChangeListeners.add(locationChangeListener);

        }

    }

    /**
     * ArrayList.remove drops only the first match, so a listener added twice needs two removals.
     */
    public void removeLocationChangeListener(ILocationChangeListener locationChangeListener) {
        if (locationChangeListeners != null) {
            locationChangeListeners.remove(locationChangeListener);
        }
    }

    /**
     * Sets the global Universal Image Loader config; it must run before any ImageLoader display
     * call.
     */
    private void initImageLoader(Context context) {
        // new Handler() here is bound to the main looper because onCreate runs on the main thread,
        // so display callbacks are posted there.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
        StorageUtils.getCacheDirectory(context);
        // Decoded images are capped at 480x800; 7 loader threads run at priority NORM_PRIORITY - 2
        // = 3 and take tasks in FIFO order. The memory cache is an LRU of 2 * 1024 * 1024 =
        // 2,097,152 bytes and keeps one size per image URI. The disk cache is 50 MB or 100 files,
        // named by the URI hash code.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(7)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(30 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .defaultDisplayImageOptions(defaultOptions)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

}
