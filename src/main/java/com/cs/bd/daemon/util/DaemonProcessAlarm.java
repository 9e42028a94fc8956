/*
 * Gives daemon code one shared alarm, obtained by the fixed name "daemonprocess", plus two alarm
 * IDs to use with it.
 */
package com.cs.bd.daemon.util;

import android.content.Context;

/** 进程守护闹钟工具类 */
public class DaemonProcessAlarm {
    /** 闹钟ID：激活其他常驻进程 */
    public static final int ALARMID_ACTIVATE_OTHRE_PERSISTENT_PROCESS = 1;
    /** 闹钟ID：每半个小时唤醒一次 */
    public static final int ALARMID_ACTIVATE_EVERY_30_MIN = 2;

    public static CustomAlarm getAlarm(Context context) {
        return CustomAlarmManager.getInstance(context).getAlarm("daemonprocess");
    }
}
