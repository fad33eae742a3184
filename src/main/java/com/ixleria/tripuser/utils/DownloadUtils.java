/*
 * Downloads a file from a URL through the system DownloadManager and opens it with the package
 * installer when it finishes. The constructor queues the download at once and registers a receiver
 * for download-complete broadcasts. Each broadcast makes checkStatus query the stored download id.
 * On success installAPK launches an install intent for the saved path. Success and failure both
 * close the cursor and unregister the receiver.
 */
package com.ixleria.tripuser.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class DownloadUtils {

    private DownloadManager downloadManager;
    private Context mContext;
    /**
     * Id returned by enqueue, and the only id that checkStatus looks up.
     */
    private long downloadId;
    private String name;
    /**
     * Absolute path of the destination file, read by installAPK and setPermission.
     */
    private String pathstr;

    public DownloadUtils(Context context, String url, String name) {
        mContext = context;
        // Field initialisers run before this constructor body, so the receiver already exists when
        // downloadAPK registers it. The name field is assigned only afterwards, so downloadAPK
        // works from its parameter.
        downloadAPK(url, name);
        this.name = name;
    }

    /**
     * 下载的方法
     */
    private void downloadAPK(String url, String name) {
        //创建下载任务
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //移动网络情况下是否允许漫游
        request.setAllowedOverRoaming(false);
        //在通知栏中显示，默认就是显示的
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("正在下载哦");
        request.setDescription(name + "正在下载中...");
        request.setVisibleInDownloadsUi(true);
        // Shown before the request is queued, so it appears whether or not enqueue runs.
        Toast.makeText(mContext, "创建下载成功，请到消息栏查看进度", Toast.LENGTH_SHORT).show();
        //设置下载的路径
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        // Saves into the app's own external Downloads directory, and pathstr records that path for
        // the installer.
        request.setDestinationUri(Uri.fromFile(file));

        pathstr = file.getAbsolutePath();

        //获取DownloadManager
        if (downloadManager == null) {
            downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        //将下载请求加入下载队列，加入下载队列后会给该任务返回一个long型的id，
        //通过该id可以取消任务，重启任务等等
        if (downloadManager != null) {
            downloadId = downloadManager.enqueue(request);
        }

        //注册广播接收者，监听下载状态
        mContext.registerReceiver(receiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    //广播接受者，接收下载状态
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's download id is not read, so every completion broadcast leads to a
            // lookup of this object's own downloadId.
            checkStatus();
        }
    };

    //检查下载状态
    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // An empty cursor, for an id the manager no longer knows, does nothing and leaves the
        // receiver registered.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                //下载暂停
                case DownloadManager.STATUS_PAUSED:
                    //下载延迟
                case DownloadManager.STATUS_PENDING:
                    // Paused and pending fall through to the same break, so nothing happens and
                    // the next broadcast checks again.
                    break;
                //正在下载
                case DownloadManager.STATUS_RUNNING:
                    Toast.makeText(mContext, "创建下载成功", Toast.LENGTH_SHORT).show();
                    break;
                //下载完成
                case DownloadManager.STATUS_SUCCESSFUL:
                    //下载完成安装APK
                    installAPK();
                    c.close();
                    // After unregistering, later completion broadcasts no longer reach this
                    // object; the failure branch does the same.
                    mContext.unregisterReceiver(receiver);
                    break;
                //下载失败
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    c.close();
                    mContext.unregisterReceiver(receiver);
                    break;
            }
        }
    }

    private void installAPK() {

        String packageName = mContext.getPackageName();

        setPermission(pathstr);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because mContext may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(mContext, packageName + ".fileprovider", new File(pathstr));
            //Granting Temporary Permissions to a URI
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(pathstr)), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    private void setPermission(String absolutePath) {
        File file = new File(absolutePath);
        try {
            // Makes the file readable by everyone. The two setWritable calls first clear write
            // access for all users, then give it back to the owner only.
            file.setReadable(true, false);
            file.setWritable(false, false);
            file.setWritable(true, true);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

}
