/*
 * Groups a list of TimeChooseBean entries under a date, a group name, a date tag, a current date
 * and a current hour. Fields are private with plain getters and setters that do no checking.
 * currentHour starts at 0 and every other field starts null until it is set.
 */
package com.pelnovel.snm.model;

import java.util.ArrayList;

public class TimeChooseGroup {
    private String date;
    private String groupNameString;
    private String dateTag;
    private String currentDate;
    private int currentHour;
    /**
     * Stored by reference, so the getter returns the list that was set and edits made through it
     * change this group.
     */
    private ArrayList<TimeChooseBean> timeChooseBeans;

    public String getGroupNameString() {
        return groupNameString;
    }

    public void setGroupNameString(String groupNameString) {
        this.groupNameString = groupNameString;
    }

    public String getDateTag() {
        return dateTag;
    }

    public void setDateTag(String dateTag) {
        this.dateTag = dateTag;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public int getCurrentHour() {
        return currentHour;
    }

    public void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
    }

    public ArrayList<TimeChooseBean> getTimeChooseBeans() {
        return timeChooseBeans;
    }

    public void setTimeChooseBeans(ArrayList<TimeChooseBean> timeChooseBeans) {
        this.timeChooseBeans = timeChooseBeans;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
