/*
 * Sets up process-wide state when the app starts: a static instance for getInstance, the image
 * loader, a preferences helper, a default crash handler, StrictMode for debuggable builds, device
 * and SIM details in public fields, and a floating shortcut icon in an overlay window. getInstance
 * returns null until onCreate has run. showmyFV and hideFV only toggle the icon built in
 * createView, and onTerminate removes it. The outward IP address is filled in later by a
 * background thread, so it can still be null when first read.
 */
package com.pelnovel.snm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelnovel.common.utils.DeviceUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.snm.activity.ControlActivity;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.view.MyFloatView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseApplication extends Application {
    public String model; // 手机型号
    public String sdk; // sdk版本
    public String manuf; // 手机制造商
    private static BaseApplication mApplication;
    public String networkOperatorCode; // 获取网络运营商编码
    public String networkOperatorName; // 获取网络运营商名称
    public int netWorkType; // 获取网络类型
    public int phoneType; // 获取手机类型
    public String simOperator; // 获取SIM卡运营商
    public String simOperatorName; // 获取SIM卡运营商名称
    public String simSerialNumber; // 获取SIM卡序列号
    public String imsi; // 获取SIM卡IMSI
    public String mcc;
    public String mnc;
    public String macAddress; // mac地址
    public String netIpAddress; // nat转换后的网络出口ip
    private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
    /**
     * Static, so the login state is shared by every caller; getUserGroup derives its answer from
     * this flag.
     */
    public static boolean isLogin = false;
    public static boolean isAppLogin = false;
    public String tid; // deviceid
    public String versionName; // app版本
    public String refer_page_id;
    public String refer_page_name;
    // 终端设备分辨率 x y
    public int resolution_x = 0;
    public int resolution_y = 0;
    public static String deviceToken;
    private MyFloatView myFV;
    private WindowManager wm;
    private ImageView imageView;
    /**
     * Both createView and the drag listener edit these params in place, so this one object holds
     * the icon's current position.
     */
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

    /**
     * Returns the field set in onCreate, so this gives null if it is called before the application
     * is created.
     */
    public static synchronized BaseApplication getInstance() {
        return mApplication;
    }

    public static final String HOO_BRODCAST_NEW_MSG = "NCBroadcastNewMsg";// 有新消息时
    public static final String HOO_BRODCAST_PRO_LOGIN = "NCBroadcastProchangeLogin";
    public static final String HOO_BRODCAST_PRO = "NCBroadcastProchange";
    public static final String HOO_BRODCAST_PRO_OURWATCH_UPDATE = "NCBroadcastProOurwatchUpdate";
    public static final String HOO_BRODCAST_BIND = "NCBroadcastBind";
    public static final String HOO_BRODCAST_REFRESH_HOME = "NCBrodcastRefreshHome";
    public static final String HOO_BRODCAST_OPERATOR_ADD = "NCBrodcastOperatorAddSuccess";
    public static final String HOO_BRODCAST_OPERATOR_UPDATE = "NCBrodcastOperatorUpdate";
    public static final String SAVE_MESSAGE = "saveMessage";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else because createView builds its view and click intent from
        // mApplication.
        mApplication = this;
        initImageLoader(this);
        // Created eagerly here; the lazy branch in getSharePreferenceUtil only covers a call made
        // before this line.
        mSpUtil = new SharePreferenceUtil(this, "hoophone");



        // Any thread without its own handler sends uncaught exceptions to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext()));
        // 调试版本开启StrictMode
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Thread-policy violations such as disk or network use on the main thread are only
            // logged, but the VM policy has penaltyDeath, so a leaked SQLite object kills the
            // process in debuggable builds.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
                    .build());
        }
        getDeviceInfo(this);
        createView();

    }

    public  WindowManager.LayoutParams getMywmParams(){
        return  wmParams;
    }

    /**
     * Builds a hidden icon and adds it as an overlay window. A tap opens ControlActivity and a
     * drag moves the icon. Any exception, for example from addView, is printed and the app carries
     * on without the icon.
     */
    private void createView() {
        try {

            imageView = new ImageView(mApplication);
            imageView.setBackgroundColor(mApplication.getResources().getColor(R.color.transparent));
            imageView.setImageResource(R.drawable.remote_screenproject_logo);
            imageView.setVisibility(View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mApplication, ControlActivity.class);

                    // An Application context has no task to start into, so the activity needs a
                    // new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mApplication.startActivity(intent);
                }
            });
            wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

            wmParams=getMywmParams();
            // The flags let touches outside the icon reach the windows below and keep the icon
            // from taking key focus.
            wmParams.type=WindowManager.LayoutParams.TYPE_PHONE;
            wmParams.format=PixelFormat.RGBA_8888;
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.gravity = Gravity.START | Gravity.TOP;
            int sw = wm.getDefaultDisplay().getWidth();
            int sh = wm.getDefaultDisplay().getHeight();
            // With START|TOP gravity, x and y are offsets from the top-left corner. If 75dp and
            // 105dp convert to 225 and 315 px on a 1080x1920 screen, the icon sits at (855, 1605).
            // With its 60dp size, that leaves it 15dp from the right edge and 45dp from the
            // bottom.
            wmParams.x = sw-DeviceUtil.dip2px(mApplication, 75);
            wmParams.y = sh-DeviceUtil.dip2px(mApplication, 105);
            wmParams.width = DeviceUtil.dip2px(mApplication, 60);
            wmParams.height = DeviceUtil.dip2px(mApplication, 60);

            wm.addView(imageView, wmParams);
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Centres the icon under the finger and raises it 40 px more. Returning false
                    // leaves the event unconsumed, so the click listener still receives taps.
                    wmParams.x = (int) event.getRawX() - imageView.getWidth()/2;
                    wmParams.y = (int) event.getRawY() - imageView.getHeight()/2 -40;
                    wm.updateViewLayout(imageView, wmParams);
                    return false;
                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public void showmyFV(){
        // Only the visibility changes; the window stays attached in both states.
        imageView.setVisibility(View.VISIBLE);
    }
    public void hideFV(){
        imageView.setVisibility(View.GONE);
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        // Removes the overlay window added in createView.
        wm.removeView(imageView);
    }

    /**
     * Image defaults: each image is cached in memory and on disk. RGB_565 uses 2 bytes per pixel
     * instead of 4 for ARGB_8888, and EXACTLY scales to the target size. The loader runs at lower
     * thread priority, keeps one size per image in a 2 MB memory cache, and names disk files by
     * MD5. LIFO loads the newest request first, such as rows just scrolled into view.
     */
    public static void initImageLoader(Application application) {

        File cacheDir = StorageUtils
                .getCacheDirectory(application);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                application).threadPriority(Thread.NORM_PRIORITY - 2)
                .defaultDisplayImageOptions(defaultOptions)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCache(new UnlimitedDiscCache(cacheDir)).diskCacheSize(50 * 1024 * 1024) // 50M
                                                                                             // cache.
                .diskCacheFileCount(100) // 100 files cached
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Must run before any ImageLoader display call, which is why onCreate calls it first.
        ImageLoader.getInstance().init(config);
    }

    private SharePreferenceUtil mSpUtil;

    /**
     * Synchronized so that two threads can't each create a separate helper.
     */
    public synchronized SharePreferenceUtil getSharePreferenceUtil() {
        if (mSpUtil == null) {
            mSpUtil = new SharePreferenceUtil(this, "hoophone");
        }
        return mSpUtil;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 清理内存缓存
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 获取维护的表情map，为空时返回null
     */
    public Map<String, Integer> getFaceMap() {
        // Callers get null rather than an empty map, so they must check for null.
        if (!mFaceMap.isEmpty()) {
            return mFaceMap;
        }
        return null;
    }

    /**
     * The chat stickers' codes, a backslash and four digits from \0001 to \0011: a text message
     * that is one of them shows sticker gif0001 to gif0011 (ChatAdapter).
     */
    public String[] getGifNames() {
        // The array length sets how many codes are made; i runs from 0 to 10 and i+1 is
        // zero-padded by %04d after a literal backslash.
        String[] names = new String[11];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.format("\\%04d", i + 1);
        }
        return names;
    }

    /**
     * 根据登录状态返回用户组
     */
    public String getUserGroup() {
        return isLogin ? "1" : "0";
    }

    // 获取设备信息
    private void getDeviceInfo(Context context) {
        // Reads the version name and telephony and Build details into the public fields. If the
        // package lookup fails, the error is logged and versionName stays null.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // Substitutes the text "null" when the package has no version name, so the field holds
            // a string.
            versionName = (packageInfo.versionName == null) ? "null" : packageInfo.versionName;
        } catch (Exception e) {
            Log.e("BaseApplication", e.getMessage());
        }
        tid = tm.getDeviceId(); // deviceid

        networkOperatorCode = tm.getNetworkOperator();
        networkOperatorName = tm.getNetworkOperatorName();
        netWorkType = tm.getNetworkType();
        phoneType = tm.getPhoneType();
        simOperator = tm.getSimOperator();
        simOperatorName = tm.getSimOperatorName();
        simSerialNumber = tm.getSimSerialNumber();
        model = android.os.Build.MODEL;
        sdk = android.os.Build.VERSION.RELEASE;
        manuf = android.os.Build.MANUFACTURER;
        imsi = tm.getSubscriberId();

        if (imsi != null && imsi.startsWith("46000")) {
        } else if (imsi != null && imsi.startsWith("46002")) {
        } else if (imsi != null && imsi.startsWith("46001")) {
        } else if (imsi != null && imsi.startsWith("46003")) {
        }
        // 获取mcc mnc
        if (!TextUtils.isEmpty(imsi)) {
            // The first three IMSI digits are the MCC and the next two the MNC, so
            // "123456789012345" gives mcc "123" and mnc "45".
            mcc = imsi.substring(0,3);
            mnc = imsi.substring(3,5);
        }
        macAddress = DeviceUtil.getMACAddress(this);
        // The outward IP lookup runs off the main thread, which StrictMode above would flag for
        // network use. Readers see null until this thread finishes.
        new Thread(new Runnable() {

            @Override
            public void run() {
                netIpAddress = DeviceUtil.GetOutNetIp();
            }
        }).start();

    }

}
