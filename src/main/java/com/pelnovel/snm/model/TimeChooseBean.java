/*
 * Serializable bean for one time range of a day, holding text labels and times alongside the
 * integer hours that bound the range. The only constructor sets all seven values at once, in field
 * order, and setters can change any of them afterwards.
 */
package com.pelnovel.snm.model;

import java.io.Serializable;

/**
 * One time range of a day in the time picker. startHour and endHour bound the range in hours.
 */
public class TimeChooseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String day;
    private String range;
    /**
     * Stored beside range as a separate string; the bean does not keep the two in step, nor the
     * text times in step with the integer hours.
     */
    private String time_range;
    private String startTime;
    private String endTime;
    /**
     * Integer bounds a caller can compare directly, for example startHour 8 and endHour 12. The
     * constructor stores them unchecked, so start below end and a 0..23 range hold only if the
     * caller supplies them.
     */
    private int startHour;
    private int endHour;

    public TimeChooseBean(String day, String range, String time_range, String startTime, String endTime,
            int startHour, int endHour) {
        this.day = day;
        this.range = range;
        this.time_range = time_range;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startHour = startHour;
        this.endHour = endHour;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getTime_range() {
        return time_range;
    }

    public void setTime_range(String time_range) {
        this.time_range = time_range;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }
}
