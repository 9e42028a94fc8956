package com.cs.bd.daemon.util;

/**
 * One named alarm, obtained from CustomAlarmManager.getAlarm(String).
 */
public class CustomAlarm {
}
