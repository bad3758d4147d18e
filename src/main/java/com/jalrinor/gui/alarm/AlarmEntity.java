/*
 * A plain mutable holder: each getter returns what its setter last stored, with no range check,
 * conversion or validation.
 */
package com.jalrinor.gui.alarm;

import com.jalrinor.basic.network.entity.AbstractEntity;

/**
 * One stored alarm: time of day, days of week as bits, flags, message, alert sound and station.
 * AlarmSQLTable reads and writes the fields through these accessors by column name.
 */
public class AlarmEntity extends AbstractEntity {

    /**
     * Hour and minutes are kept as given; nothing here limits them to a clock's range or keeps
     * them in step with alarmTime.
     */
    private int hour;
    private int minutes;
    /**
     * Any int is accepted as the day bits; which bit means which day is left to the code that
     * reads it.
     */
    private int daysOfWeek;
    private long alarmTime;
    private boolean enabled;
    private boolean vibrate;
    /**
     * message and alert stay null until set, while the numeric and boolean fields default to zero
     * and false.
     */
    private String message;
    private String alert;
    private long stationID;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(int daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public long getStationID() {
        return stationID;
    }

    public void setStationID(long stationID) {
        this.stationID = stationID;
    }
}
