/*
 * Downloads an APK through the system DownloadManager and opens the package installer once the
 * download completes. The constructor starts at once: it enqueues a request that saves the file in
 * the app's external Downloads directory, keeps the returned downloadId, and registers a receiver
 * for the download-complete broadcast. Each broadcast triggers a status query for that id. Success
 * launches the installer, failure shows a toast, and either one unregisters the receiver. Any
 * other status leaves the receiver registered for later broadcasts.
 */
package com.pelvilor.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.Toast;

import java.io.File;

public class ApkDownloader {

    /**
     * Obtained in startDownload and reused by checkDownloadStatus.
     */
    private DownloadManager downloadManager;
    private String title;
    private Context context;
    /**
     * Id returned by enqueue; it stays 0 if no DownloadManager could be obtained.
     */
    private long downloadId;

    public ApkDownloader(Context context, String url, String filename, String title) {
        this.context = context;
        this.title = title;
        // Field initializers, including receiver, run before this body, so receiver already exists
        // when startDownload registers it.
        startDownload(url, filename);
    }

    /**
     * The id carried by the broadcast intent is not read; checkDownloadStatus looks up its own
     * downloadId instead.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };

    //启动app下载
    private void startDownload(String url, String filename) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // An empty builder sets a VM policy with no checks, which also turns off the file URI
            // exposure check for the whole process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // The download does not start or continue while the device is roaming.
        request.setAllowedOverRoaming(false);
        // Shows a notification while running and keeps it after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(title);
        request.setDescription("安装升级包");
        request.setVisibleInDownloadsUi(true);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);

        // 不要求设备空闲或充电
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            request.setRequiresDeviceIdle(false);
            request.setRequiresCharging(false);
        }
        // The APK MIME type is set so the completed file is recognised as an installable package.
        request.setMimeType("application/vnd.android.package-archive");

        // A file with this name in the app-specific external Downloads directory is the target.
        File destinationFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename);
        request.setDestinationUri(Uri.fromFile(destinationFile));

        //设置可根据媒体类型被扫描，会出现在系统的图库或者音乐类应用中
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
        }

        // The service is looked up only once per instance.
        if (null == downloadManager) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        if (null != downloadManager) {
            downloadId = downloadManager.enqueue(request);
        }
        //注册下载完成广播
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    //检测下载状态
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // moveToFirst is false when no row matches the id, for example after the download was
        // removed; nothing happens in that case, and the receiver stays registered.
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                //下载完成
                case DownloadManager.STATUS_SUCCESSFUL: {
                    // 下载完成安装APK
                    installApk(downloadManager.getUriForDownloadedFile(downloadId));
                    // The receiver is unregistered only on a final status, so later broadcasts
                    // stop reaching this instance.
                    context.unregisterReceiver(receiver);
                }
                break;
                //下载失败
                case DownloadManager.STATUS_FAILED: {
                    // The toast is created with null text and then filled in with setText.
                    Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
                    toast.setText("下载失败");
                    toast.show();
                    context.unregisterReceiver(receiver);
                }
                break;
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                default:
                    break;
            }
        }
        c.close();
    }

    /**
     * 安装
     */
    private void installApk(Uri downloadApk) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 授予临时读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // getUriForDownloadedFile returns a content URI, so the installer needs the read
            // grant.
            intent.setDataAndType(downloadApk, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(downloadApk, "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

}
