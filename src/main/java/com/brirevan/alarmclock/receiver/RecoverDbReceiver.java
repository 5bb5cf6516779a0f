/*
 * Deletes the clock.db database on any broadcast it receives, without checking the action, then
 * kills the app's own process.
 */
package com.brirevan.alarmclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.brirevan.log.LogUtil;

import java.io.File;

/**
 * 闹钟恢复出厂设置接收类
 */
public class RecoverDbReceiver extends BroadcastReceiver {
    private static final String TAG = "RecoverDbReceiver";
    private static String dbName = "clock.db";


    private void deleteDb(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 删除闹钟数据库并结束当前进程
        LogUtil.d(TAG, "RecoverDbReceiver action = " + intent.getAction());
        // Context.deleteDatabase also removes the database's journal files, not just the main
        // file.
        context.deleteDatabase(dbName);
        Process.killProcess(Process.myPid());
    }
}
