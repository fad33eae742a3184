/*
 * Installs itself as the process-wide handler for uncaught exceptions. init keeps the context,
 * reads the log directory and remembers the previous default handler. On a crash, handleException
 * shows a toast from a helper thread, prunes old logs, writes the stack trace and its causes to a
 * new file, and waits one second. The app's launch activity is then started and the process is
 * killed. The previous handler is used only when the throwable is null and such a handler exists.
 */
package com.ixleria.tripuser.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ixleria.tripuser.constant.SpConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExceptionHandling implements Thread.UncaughtExceptionHandler {

    public static String TAG = "ExceptionHandling";
    /**
     * Empty until init. writeFile appends the file name directly to this value, so it must end
     * with a separator.
     */
    public static String DEFAULT_SAVE_LOG_FILE_PATH="";
    /**
     * Number of log files kept before a new one is added. With 12 on disk, delete removes 2, and
     * the new file brings the count to 11.
     */
    public static int NUM = 10;
    private static ExceptionHandling instance = new ExceptionHandling();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private ExceptionHandling() {
    }

    public static ExceptionHandling getInstance() {
        return instance;
    }

    /**
     * Must run before any crash, because uncaughtException uses mContext without a null check.
     */
    public void init(Context context) {
        mContext = context;
        DEFAULT_SAVE_LOG_FILE_PATH= SpConstant.getLogFile(context);
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable. A null throwable with no
        // previous handler also takes the restart path.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            Intent intent = mContext.getPackageManager()
                    .getLaunchIntentForPackage(mContext.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            // Ends the crashed process after the launch intent is started. The NEW_TASK flag lets
            // that start come from a context that is not an Activity.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        try {
            new Thread() {
                @Override
                public void run() {
                    // A toast needs a thread with a Looper, and the crashing thread may be the
                    // main one, so a new thread prepares its own. Looper.loop does not return, so
                    // this thread runs until the process is killed.
                    Looper.prepare();
                    Toast.makeText(mContext, "很抱歉,程序出现异常,即将重启.",
                            Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            }.start();
            saveCrashInfoFile(ex);
            try {
                // Gives the toast a second to appear before the process is killed.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    private String saveCrashInfoFile(Throwable ex) throws Exception {
        delete();
        StringBuffer sb = new StringBuffer();
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String date = sDateFormat.format(new Date());
            sb.append("\r\n" + date + "\n");
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.flush();
            printWriter.close();
            sb.append(writer.toString());
            return writeFile(sb.toString());
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
            // On failure, writes whatever text was built plus this note. If that write also
            // throws, the exception leaves the method.
            writeFile(sb.append("an error occured while writing file...\r\n")
                    .toString());
        }
        return null;
    }

    private String writeFile(String text) throws Exception {
        // The name comes from the current epoch milliseconds and the file opens in append mode, so
        // two crashes in the same millisecond share one file.
        String fileName = "log_" + Calendar.getInstance().getTimeInMillis() + ".log";
        String path =getGlobalpath();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(path + fileName, true);
        fos.write(text.getBytes());
        fos.flush();
        fos.close();
        return fileName;
    }

    public static String getGlobalpath(){
    return DEFAULT_SAVE_LOG_FILE_PATH;
    }
    public static void setTag(String aTag) {
        TAG = aTag;
    }

    public static void delete() {
        try {
            // Deletes the first size minus NUM entries, in the order getFiles returns them. Any
            // failure is printed and ignored.
            List<String> list = FileUtil.getFiles(getGlobalpath());
            if (list != null && list.size() > NUM) {
                int _n = list.size() - NUM;
                for (int i = 0; i < _n; i++) {
                    if (list.size() > i) {
                        FileUtil.deleteFile(list.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
