/*
 * Holds one notice's data: a sequence number, title, day, content, writer, a numeric mPub and a
 * string n_top. Each field has a plain getter and setter with no checks. NoticeAdapter reads the
 * title, writer and day, and shows its marker view unless n_top is exactly "N".
 */
package com.zalrarex.angelclub.notice;

public class NoticeItem {

    private int mSeq;
    private int mPub;
    private String mTitle;
    private String mWriter;
    private String mDay;
    private String mContent;
    private String n_top;

    public String getN_top() {
        return n_top;
    }

    public void setN_top(String n_top) {
        this.n_top = n_top;
    }

    /**
     * The parameter order differs from the field order: day and content come before writer, and
     * mPub comes before n_top. Positional string arguments must follow this order or the values
     * land in the wrong fields.
     */
    public NoticeItem(
            int mSeq,
            String mTitle,
            String mDay,
            String mContent,
            String mWriter,
            int mPub,
            String n_top) {
        this.mSeq = mSeq;
        this.mPub = mPub;
        this.mTitle = mTitle;
        this.mWriter = mWriter;
        this.mDay = mDay;
        this.mContent = mContent;
        this.n_top = n_top;
    }

    public int getmSeq() {
        return mSeq;
    }

    public int getmPub() {
        return mPub;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmWriter() {
        return mWriter;
    }

    public String getmDay() {
        return mDay;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmSeq(int mSeq) {
        this.mSeq = mSeq;
    }

    public void setmPub(int mPub) {
        this.mPub = mPub;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmWriter(String mWriter) {
        this.mWriter = mWriter;
    }

    public void setmDay(String mDay) {
        this.mDay = mDay;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }
}
