/*
 * Persists the closing of a ringing one-time alarm and passes clock lookups and the "any alarm
 * still open" check straight to the shared alarm repository. The presenter calls closeAlarm when
 * the user stops an alarm, and reads the current clock through getClock.
 */
package com.brirevan.alarmclock.module.alarmring;

import android.content.Context;

import com.brirevan.alarmclock.data.AlarmRepository;
import com.brirevan.alarmclock.data.localsource.DbClock;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmRingModel implements Contract.Model {

    private static final String TAG = "AlarmRingModel";

    /**
     * Obtained through getInstance, so every model built from a context shares the repository
     * instance that the getter returns.
     */
    private final AlarmRepository mRepository;

    public AlarmRingModel(Context context) {
        mRepository = AlarmRepository.getInstance(context);
    }

    @Override
    public boolean closeAlarm(DbClock mDbClock) {
        // A null clock is logged and reported as failure, and nothing is written.
        if (mDbClock == null) {
            LogUtil.e(TAG, "关闭Alarm时传递的clock为空");
            return false;
        }
        boolean result = false;
        // Only one-time clocks (days == 0) are changed. A repeating clock leaves result false and
        // the database untouched.
        if (mDbClock.getDays() == 0) {
            // The row is fetched before the batch delete below so that a copy survives it. That
            // copy is marked closed and written back afterwards.
            DbClock clock = mRepository.queryForFirstByOrder("createTime",mDbClock.getCreateTime(), "triggerTime",true);
            if(clock == null){
                LogUtil.e(TAG, "关闭Alarm时数据库中查询的clock为空");
                return false;
            }else{
                LogUtil.d("Clock_:", "需要关闭的闹钟--------》》" + clock);
            }
            clock.setOpen(false);

            Map<String,Object> condition = new HashMap<>();
            condition.put("days",0);
            condition.put("createTime",mDbClock.getCreateTime());
            // Matches every one-time row sharing this createTime, including the one just fetched,
            // so the delete leaves no duplicates behind.
            List<DbClock> temps = mRepository.queryByColumnName(condition);

            if(temps!= null && temps.size() > 0){
               mRepository.deleteForBatch(temps);
            }else {
                LogUtil.e(TAG, "并未有效查询到createTime = " + mDbClock.getCreateTime() + "days为0的闹钟列表");
            }

            LogUtil.d("Clock_:", "after setting isOpen false = " + clock);
            // The method's result is the success of this reinsert. It is true only when the closed
            // copy was written.
            result = mRepository.insert(clock);
        }
        return result;
    }

    @Override
    public DbClock getClock(int id) {
        return mRepository.getClock(id);
    }

    @Override
    public boolean hasAlarmOpened() {
        return mRepository.hasAlarmOpened();
    }
}
