/*
 * Backs up and restores the alarm list through Android's full-backup path. onFullBackup serialises
 * every shown alarm to a JSON file in the app's files directory and hands that file to the
 * framework. onRestoreFile only marks that a file came back; the actual restore runs from
 * onDestroy, which wipes the current alarms and rebuilds them from the JSON. onCreate must run
 * first, since it sets the repository, AlarmManager and Gson that both paths use, and the
 * key-value callbacks are left empty.
 */
package com.brirevan.alarmclock.backup;

import android.app.AlarmManager;
import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.brirevan.alarmclock.data.Constant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirevan.alarmclock.data.AlarmRepository;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.alarmclock.receiver.TimezoneChangedReceiver;
import com.brirevan.database.ormlite.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class ClockBackupAgent extends BackupAgent {
  private static final String TAG = "AlarmClockBackupAgent";
  private static final String CLOCK_BACKUP_FILE_NAME = "clock.bak";

  private Gson gson;

  private AlarmManager alarmManager;
  private AlarmRepository alarmRepository;

  /**
   * Set by onRestoreFile and checked in onDestroy; it stays false during a plain backup, so
   * destroying the agent then leaves alarms alone.
   */
  private boolean restored = false;

  /**
   * Each alarm is cancelled with the system before the table is emptied, so no scheduled alarm
   * outlives its row; a failed clear is only logged.
   */
  private void clearAllClock() {
    List<DbClock> clocks = alarmRepository.getAllAlarm();
    for (DbClock clock : clocks) {
      Log.i(TAG, "cancelAnAlarm: " + clock);
      alarmRepository.cancelAnAlarm(this, alarmManager, clock, true);
    }
    if (!alarmRepository.clearAllAlarm()) {
      Log.w(TAG, "clearAllAlarm failure");
    }
  }

  private static File getBackupFile(Context context) {
    File filesDir = context.getFilesDir();
    return new File(filesDir, CLOCK_BACKUP_FILE_NAME);
  }

  private void restoreAlarm() {
    clearAllClock();
    final File backupFile = getBackupFile(this);
    backupFile.deleteOnExit();
    try (BufferedSource source = Okio.buffer(Okio.source(backupFile))) {
      final String json = source.readString(StandardCharsets.UTF_8);
      final TypeToken<List<ClockData>> typeToken = new TypeToken<List<ClockData>>() {
      };
      final List<ClockData> clocks = gson.fromJson(json, typeToken.getType());
      Log.i(TAG, "clock list: " + clocks);
      AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
      if (alarmManager == null) {
        Log.w(TAG, "alarmManager == null");
        return;
      }
      for (ClockData clockData : clocks) {
        DbClock clock = clockData.toDbClock();
        // A repeating alarm's backup holds its shown row only; its per-day rows are rebuilt.
        if (clock != null && clock.getDays() != 0) {
          TimezoneChangedReceiver.addNewRepeatClock(this, alarmManager, alarmRepository, clock);
          continue;
        }
        // One-off alarms are inserted as they are and scheduled only when open, so a closed alarm
        // is restored but not set.
        alarmRepository.insert(clock);
        if (clock != null && clock.getOpen()) {
          alarmRepository.setAnAlarm(this, alarmManager, clock);
        }
      }
    } catch (IOException e) {
      // A read or parse failure is logged and ends the restore, after the existing alarms have
      // already been cleared.
      Log.w(TAG, "restore failure", e);
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    final DatabaseHelper dbHelper = DatabaseHelper.a(getApplicationContext(),
        Constant.DB_NAME, Constant.DB_VERSION);
    dbHelper.b(DbClock.class);
    alarmRepository = AlarmRepository.getInstance(this);
    gson = new Gson();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Restoration runs here rather than inside onRestoreFile, after the restored file has been
    // written.
    if (restored) {
      restoreAlarm();
    }
  }

  @Override
  public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
      ParcelFileDescriptor newState) {
  }

  @Override
  public void onFullBackup(FullBackupDataOutput data) throws IOException {
    // Any earlier file is deleted and recreated, so the backup never appends to stale JSON; if
    // creation fails, nothing is handed to the framework.
    File backupFile = getBackupFile(this);
    if (backupFile.exists()) {
      if (!backupFile.delete()) {
        Log.w(TAG, "delete failure");
      }
    }
    if (!backupFile.createNewFile()) {
      Log.w(TAG, "create new file failure");
      return;
    }
    // Only shown alarms are saved, matching the restore loop, which rebuilds the per-day rows of
    // repeating alarms from them.
    List<DbClock> clocks = alarmRepository.getAllShowedAlarm();
    List<ClockData> clockData = new ArrayList<>();
    for (DbClock clock : clocks) {
      clockData.add(new ClockData(clock));
    }
    String clockJson = gson.toJson(clockData);
    try (BufferedSink sink = Okio.buffer(Okio.sink(backupFile))) {
      sink.writeString(clockJson, StandardCharsets.UTF_8);
    }
    fullBackupFile(backupFile, data);
    Log.i(TAG, "backup success");
  }

  @Override
  public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) {
  }

  @Override
  public void onRestoreFile(ParcelFileDescriptor data, long size, File destination, int type,
      long mode, long mtime) throws IOException {
    // The superclass writes the incoming stream to destination; the flag only defers reading it
    // until onDestroy.
    super.onRestoreFile(data, size, destination, type, mode, mtime);
    restored = true;
  }
}
