/*
 * Acts as an uncaught exception handler that saves a crash's stack trace to a text file and can
 * later read the newest saved report back. On each uncaught exception it writes a file named by a
 * random number plus crash.txt into a VestaCrash folder, then exits the app through MyApplication.
 * getDiskCachePath gives the base folder to both the writer and getCrashInfoStr, so reports are
 * read from the same place they were written.
 */
package com.albevo.vesta;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String FILE_NAME_SUFFIX = "crash.txt";
    private Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        exportExceptionToSDCard(e);
    }

    private void exportExceptionToSDCard(Throwable e) {
        // r lies from 0 to 9999, giving names such as 4821crash.txt; a repeated number reuses the
        // same name, and FileWriter then replaces the earlier report.
        int r = (int) (Math.random() * 10000);
        String dirDisk = getDiskCachePath(MyApplication.getContext());
        // 创建VestaCrash文件夹
        File crashFile = new File(dirDisk, "VestaCrash");
        if (crashFile.exists()) {
            System.out.println("文件已经存在");
        } else {
            // mkdirs also creates missing parents; without the folder the FileWriter below throws
            // and no report is written.
            crashFile.mkdirs();
        }
        // 在VestaCrash文件夹下创建错误信息提示文件
        File crashFileName = new File(dirDisk, "VestaCrash/" + r + FILE_NAME_SUFFIX);
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new BufferedWriter(new FileWriter(crashFileName)));

            e.printStackTrace(pw);// 将错误日志写入创立好的错误信息提示文件
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
            // Runs in finally, so the app exits whether or not the report was written.
            MyApplication.exitApp();
        }
    }

    public static String getDiskCachePath(Context context) {
        // The app-specific external files directory is used when external storage is mounted or is
        // not removable, and the internal files directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            return context.getExternalFilesDir(null).getPath();
        } else {
            return context.getFilesDir().getPath();
        }
    }

    @SuppressLint("NewApi")
    public String getCrashInfoStr() {
        // The newest <n>crash.txt that uncaughtException wrote under VestaCrash.
        File targetFile = new File(getDiskCachePath(MyApplication.getContext()), "VestaCrash/" + FILE_NAME_SUFFIX);
        File[] crashes = targetFile.getParentFile().listFiles();
        for (int i = 0; crashes != null && i < crashes.length; i++) {
            // The start file does not normally exist, so its lastModified is 0 and the first
            // listed entry replaces it; because of >=, a later entry with an equal time wins. A
            // missing folder makes listFiles return null and the loop is skipped.
            if (crashes[i].lastModified() >= targetFile.lastModified()) targetFile = crashes[i];
        }
        // A missing file returns "No Crash"; otherwise the file's lines are returned.
        if (!targetFile.exists())
            return "No Crash";
        // Each line gets a trailing newline; an empty file yields an empty string, and a read
        // error returns whatever was read before it.
        String res = "";
        InputStream fin = null;
        try {
            fin = new FileInputStream(targetFile);
            InputStreamReader isr = new InputStreamReader(fin);
            BufferedReader br = new BufferedReader(isr);
            String line = "";
            while ((line = br.readLine()) != null) {
                res += line + "\n";
            }
            fin.close();
        } catch (FileNotFoundException e) {
            Log.d("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
            Log.d("TestFile", e.getMessage());
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return res;
    }
}
