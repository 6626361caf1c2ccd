/*
 * Holds five strings for one list row (day, start, end, text and content), each readable and
 * replaceable through its own getter and setter; SCAdapter reads only start, end and text.
 */
package com.zalrarex.angelclub.mainAdapter;

public class SCItem {

    private String mDay, mStart, mEnd;
    private String mTxt;

    private String mContent;

    /**
     * Every field is assigned through its setter, so construction and later updates take the same
     * path, and null arguments are stored as given.
     */
    public SCItem(String mDay, String mStart, String mEnd, String mTxt, String mContent) {
        setmDay(mDay);
        setmStart(mStart);
        setmEnd(mEnd);
        setmTxt(mTxt);
        setmContent(mContent);
    }

    public String getmDay() {
        return mDay;
    }

    public void setmDay(String mDay) {
        this.mDay = mDay;
    }

    public String getmStart() {
        return mStart;
    }

    public void setmStart(String mStart) {
        this.mStart = mStart;
    }

    public String getmEnd() {
        return mEnd;
    }

    public void setmEnd(String mEnd) {
        this.mEnd = mEnd;
    }

    public String getmTxt() {
        return mTxt;
    }

    public void setmTxt(String mTxt) {
        this.mTxt = mTxt;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

}
