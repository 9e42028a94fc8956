package com.cs.bd.daemon.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one CustomAlarm per name, shared by everyone in the process who asks for that name.
 */
public class CustomAlarmManager {

    /**
     * Created on the first call and kept for the life of the process, so every caller shares one
     * alarm map.
     */
    private static CustomAlarmManager sInstance;

    /**
     * Guarded by this manager's lock. Entries are never removed, so an alarm lives as long as the
     * process.
     */
    private final Map<String, CustomAlarm> mAlarms = new HashMap<>();

    public static synchronized CustomAlarmManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CustomAlarmManager();
        }
        return sInstance;
    }

    /**
     * Synchronized so two threads asking for a new name at once still get one shared alarm.
     */
    public synchronized CustomAlarm getAlarm(String name) {
        CustomAlarm alarm = mAlarms.get(name);
        if (alarm == null) {
            alarm = new CustomAlarm();
            mAlarms.put(name, alarm);
        }
        return alarm;
    }
}
