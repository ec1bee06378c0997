/*
 * Sets up process-wide services when the app process starts: crash reporting, TCAgent analytics,
 * the X5 web core through QbSdk, and then app, package and ad configuration. It compares the
 * package name with the running process name to tell the main process from secondary ones. It
 * stores that result in ActivityHolder.initialized and uses it to give non-main processes their
 * own WebView data directory and the multi-process ad flag. SdkEntry and EventTracker start only
 * in the main process, and EventTracker starts only if SdkEntry.init does not throw.
 * attachBaseContext runs before onCreate and installs MultiDex on old API levels.
 */
package com.pelvilor.platform;

import logging.DefaultLogger;
import logging.Logger;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.pelvilor.opensdk.SdkEntry;
import com.pelvilor.gpa.ad.toutiao.AdSdkInitializer;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class AppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The logger is installed first so that every later init step can already log through
        // Logger.
        Logger.setLogger(new DefaultLogger());

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Only the main process has the bare package name as its process name. If
        // getCurrentProcessName finds no match, it returns an empty string and the process counts
        // as non-main.
        boolean isMainProcess = getApplicationContext().getPackageName().equals(getCurrentProcessName());
        ActivityHolder.initialized = isMainProcess;

        // From API 28 one WebView data directory can't be shared by several processes, so each
        // non-main process uses its own process name as a suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName();
            if (!isMainProcess) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        TCAgent.LOG_ON = true;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                Log.v("H5KY_App", " onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean x5Loaded) {
                if (x5Loaded) {
                    Log.v("H5KY_App", "x5内核加载 成功");
                } else {
                    Log.e("H5KY_App", "x5内核加载 失败");
                }
            }
        };

        // These TBS settings are handed to QbSdk before initX5Environment starts loading the core;
        // the callback only logs how loading ended.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(getApplicationContext(), cb);

        AppConfig.load(this);
        AnalyticsManager.getInstance().init(this);

        PackageConfig.loadConfig(this);
        Log.v("H5kyApp", "加载广告配置");
        AdManager.getInstance().loadPresentationConfig(this);
        AdManager.getInstance().loadAdConfig(this);
        // ActivityHolder.initialized mirrors isMainProcess, so multi-process mode is flagged only
        // outside the main process.
        if (!ActivityHolder.initialized) {
            MultiProcessFlag.setMultiProcess(true);
        }
        AdSdkInitializer.setContext(this);
        if (isMainProcess) {
            // If SdkEntry.init throws, onCreate returns early and EventTracker stays uninitialised
            // in this process.
            try {
                SdkEntry.init(this);
            }catch (Exception e){
                e.printStackTrace();
                return;
            }

            EventTracker.getInstance().init(this, PackageConfig.getChannelSpecialConfig());
        }
    }

    /**
     * Scans the running processes for this pid and keeps the last match, or an empty string if
     * none matches.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // KITKAT_WATCH is API 20. Below API 21 the runtime loads only the primary dex, so MultiDex
        // must install the secondary dex files here, before any class in them is used.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            MultiDex.install(this);
        }
    }
}
