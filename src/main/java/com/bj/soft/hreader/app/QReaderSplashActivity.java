/*
 * Launch screen that shows the splash image and prepares the app before moving on. It creates the
 * storage directories, runs DownloadHelper's file and settings setup, and configures the global
 * ImageLoader. It then branches: a stored user schedules SplashDelayRunnable after two seconds, a
 * missing network shows a dialog, and otherwise user registration runs on a background thread with
 * a UserInfoCallback. Back presses are swallowed throughout.
 */
package com.bj.soft.hreader.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.bj.soft.hreader.bean.QReaderUserInfo;
import com.bj.soft.hreader.download.DownloadHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.AppHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

/**
 * 欢迎界面
 */
public class QReaderSplashActivity extends QReaderBaseActivity {
    private FrameLayout splashLayout;

    /**
     * Set by startDelayedJump, which replaces both this field and handler on each call.
     */
    private Runnable delayJumpRunnable = null;

    /**
     * Created on the main looper in startDelayedJump, so the posted runnable runs on the UI
     * thread.
     */
    Handler handler = null;

    /**
     * 延时启动跳转
     *
     * @param timeout 延时毫秒数
     */
    final void startDelayedJump(long timeout) {
        // A new Handler is created on every call, and the earlier handler and runnable are not
        // removed, so repeated calls schedule more than one jump.
        handler = new Handler(getMainLooper());

        delayJumpRunnable = new SplashDelayRunnable(this);

        handler.postDelayed(delayJumpRunnable, timeout);
    }

    // 忽略 delay，立即跳转
    static void startJumpNow(QReaderSplashActivity activity, long delay) {
        activity.startDelayedJump(0L);
    }

    static void onRegisterResult(QReaderSplashActivity activity, Activity from, QReaderUserInfo info) {
    }

    // 打开网络设置页并关闭启动页
    static void openNetworkSettings(QReaderSplashActivity activity) {
        Intent intent;
        // On SDK 11 and later the public wireless-settings action is used; older versions target
        // the settings app's wireless component directly.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
            intent.setAction(Intent.ACTION_VIEW);
        }
        activity.startActivity(intent);
        // The splash closes right after the settings screen opens.
        activity.finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // 启动时，按下返回键不做任何动作
        DownloadHelper.logDebug("debugTest", "onBackPressed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppHelper.getResId(getApplicationContext(), "layout", "hreader_splash_act"));

        splashLayout = (FrameLayout) findViewById(AppHelper.getResId(getApplicationContext(), "id", "fl_splash")); // 启动画面
        int splashID = AppHelper.getResId(getApplicationContext(), "drawable", "hreader_splash");
        splashLayout.setBackgroundResource(splashID);

        // 创建文件夹
        DownloadHelper.makeDirs(Environment.getExternalStorageDirectory() + "/asxiaoshuo/");
        DownloadHelper.makeDirs(DownloadHelper.getRootDirPath());
        DownloadHelper.makeDirs(DownloadHelper.getImageCacheDirPath());
        DownloadHelper.makeDirs(DownloadHelper.getDataDirPath());
        DownloadHelper.makeDirs(Environment.getExternalStorageDirectory() + "/asxiaoshuo/updatepackage/");
        DownloadHelper.makeDirs(Environment.getExternalStorageDirectory() + "/asxiaoshuo/updatepackage/temp/");
        DownloadHelper.makeDirs(DownloadHelper.getWorkDirPath());

        // These run after the directories above are created.
        DownloadHelper.initFiles();
        DownloadHelper.initSettings();

        Context appCtx = this.getApplicationContext();

        File discCacheDir = new File(DownloadHelper.getImageCacheDirPath());
        DownloadHelper.logDebug("debugTest", "cacheDir:" + discCacheDir);
        // Default memory cache budget is 16 MB. Devices with a level above 4 replace it with the
        // memory class in bytes, so 64 MB gives 67108864.
        int memoryCacheSize = 16 * 1024 * 1024;
        if (DownloadHelper.getDeviceLevel() > 4) {
            ActivityManager am = (ActivityManager) QReaderApplication.application.getSystemService(Context.ACTIVITY_SERVICE);
            int memmoryClassInMB = am.getMemoryClass();
            DownloadHelper.logDebug("debugTest", "内存缓存分配空间MB:" + memmoryClassInMB);
            // B
            int memmoryClassInB = memmoryClassInMB * 1024 * 1024;
            memoryCacheSize = memmoryClassInB;
            DownloadHelper.logDebug("debugTest", "内存缓存分配空间B-:" + memmoryClassInB);
        }

        // Integer math divides first, so the default 16777216 gives 3355443 times 3, which is
        // 10066329 bytes, and 67108864 gives 40265316.
        int customMemoryCache = memoryCacheSize / 5 * 3;

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(appCtx);
        int thread = 3;

        // Three loader threads share an LRU memory cache of that size and an MD5-named disk cache
        // in the image cache directory. Downloads use a 5 second connect timeout and a 30 second
        // read timeout.
        ImageLoaderConfiguration config = builder
                .threadPoolSize(thread) // 线程池数量
                .denyCacheImageMultipleSizesInMemory().memoryCacheSize(customMemoryCache)
                // 内存缓存
                .memoryCache(new LruMemoryCache(customMemoryCache))
                // 磁盘缓存目录
                .diskCache(new UnlimitedDiskCache(discCacheDir))
                // 磁盘缓存大小
                .diskCacheSize(100 * 1024 * 1024)
                // 缓存文件命名
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                // 自定义图片下载超时时间
                .imageDownloader(new BaseImageDownloader(appCtx, 5 * 1000, 30 * 1000))
                .build();

        // 初始化操作
        ImageLoader.getInstance().init(config);

        // ImageLoader is initialised before this branch, so it is ready on every path out of the
        // splash screen.
        if (com.nostra13.universalimageloader.utils.UserInfoDao.queryFirstUserInfo() != null) {
            // 已经注册过
            // 延时2秒跳转
            long delayTime = 2 * 1000;

            startDelayedJump(delayTime);
        }
        else {
            // 从未注册过应用
            // 判断网络状态
            if (!DownloadHelper.isNetworkAvailable(this.getApplicationContext())) {
                // 网络未打开则提示
                showWxtsDialog("您的网络连接没有打开，去打开？", false,
                        new NetworkDialogConfirmListener(this), new NetworkDialogCancelListener(this));
            }
            // 重开一个线程注册用户
            else {
                // The callback is built with this activity and handed to the registration
                // runnable, which runs on a separate thread named thread_register_user_info.
                UserInfoCallback callback = new UserInfoCallback(this);

                Thread thread1 = new Thread(new RegisterUserInfoRunnable(this, callback));

                thread1.setName("thread_register_user_info");
                thread1.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
