/*
 * Plain holder for one grid cell: day is the cell's label text and inMonth marks membership in the
 * shown month. sc_day and sc_mon describe a scheduled day, and GridCalendarAdapter compares only
 * sc_day with day.
 */
package com.zalrarex.angelclub.schedule;

public class GridDayInfo {

    private String day;

    private String sc_day;
    private String sc_mon;

    private boolean inMonth;

    public String getDay(){
        return day;
    }

    public void setDay(String day){
        this.day = day;
    }

    public String getScMon() {
        return sc_mon;
    }

    public String getScDay() {
        return sc_day;
    }

    public void setScMon(String m){this.sc_mon = m;}

    public void setScDay(String d){this.sc_day = d;}

    public boolean isInMonth(){
        return inMonth;
    }

    public void setInMonth(boolean inMonth){
        this.inMonth = inMonth;
    }
}
