package com.zalrarex.angelclub.schedule;

/**
 * One schedule entry of the list (e_no, e_start, e_end, e_time, e_location, e_content, e_title),
 * kept as the server sends them. End date and content are kept but no screen reads them back yet.
 */
public class ListItem {

    private String seq;
    private String sDate;
    private String eDate;
    private String eTime;
    private String location;
    private String content;
    private String title;

    public ListItem(String seq, String sDate, String eDate, String eTime, String location, String content, String title) {
        this.seq = seq;
        this.sDate = sDate;
        this.eDate = eDate;
        this.eTime = eTime;
        this.location = location;
        this.content = content;
        this.title = title;
    }

    public String getSeq() {
        return seq;
    }

    public String getSDate() {
        return sDate;
    }

    public String geteTime() {
        return eTime;
    }

    public String getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }
}
