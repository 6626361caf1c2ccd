/*
 * Holds one news post: a key, writer details, time, text, up to five image names in separate
 * fields and an int count. Each getter and setter reads or writes one field with no checks, so
 * nulls and empty strings are stored as given.
 */
package com.zalrarex.angelclub.news;

public class NewsItem {
    /**
     * Five fixed image slots rather than a list; unused slots hold whatever the caller passed for
     * them.
     */
    private String mSeq, mProf, mWriter, mWriterPos, mPhone, mDay, mTxt, mImg1, mImg2, mImg3, mImg4, mImg5;
    private int mCCount;

    /**
     * Arguments are assigned in declaration order, so callers pass the five image values in slot
     * order and the count last.
     */
    public NewsItem(String mSeq, String mProf, String mWriter, String mWriterPos, String mPhone
            , String mDay, String mTxt, String mImg1, String mImg2, String mImg3
            , String mImg4, String mImg5, int mCCount) {
        this.mSeq        = mSeq;
        this.mProf       = mProf;
        this.mWriter     = mWriter;
        this.mWriterPos  = mWriterPos;
        this.mPhone      = mPhone;
        this.mDay        = mDay;
        this.mTxt        = mTxt;
        this.mImg1       = mImg1;
        this.mImg2       = mImg2;
        this.mImg3       = mImg3;
        this.mImg4       = mImg4;
        this.mImg5       = mImg5;
        this.mCCount     = mCCount;
    }

    public String getSeq() {
        return mSeq;
    }

    public void setSeq(String mSeq) {
        this.mSeq = mSeq;
    }

    public String getProf() {
        return mProf;
    }

    public void setProf(String mProf) {
        this.mProf = mProf;
    }

    public String getWriter() {
        return mWriter;
    }

    public void setWriter(String mWriter) {
        this.mWriter = mWriter;
    }

    public String getWriterPos() {
        return mWriterPos;
    }

    public void setWriterPos(String mWriterPos) {
        this.mWriterPos = mWriterPos;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getDay() {
        return mDay;
    }

    public void setDay(String mDay) {
        this.mDay = mDay;
    }

    public String getTxt() {
        return mTxt;
    }

    public void setTxt(String mTxt) {
        this.mTxt = mTxt;
    }

    public String getImg1() {
        return mImg1;
    }

    public void setImg1(String mImg1) {
        this.mImg1 = mImg1;
    }

    public String getImg2() {
        return mImg2;
    }

    public void setImg2(String mImg2) {
        this.mImg2 = mImg2;
    }

    public String getImg3() {
        return mImg3;
    }

    public void setImg3(String mImg3) {
        this.mImg3 = mImg3;
    }

    public String getImg4() {
        return mImg4;
    }

    public void setImg4(String mImg4) {
        this.mImg4 = mImg4;
    }

    public String getImg5() {
        return mImg5;
    }

    public void setImg5(String mImg5) {
        this.mImg5 = mImg5;
    }

    /**
     * Plain int with no range checks; nothing here keeps it in step with any comment list.
     */
    public int getCCount() {
        return mCCount;
    }

    public void setCCount(int mCCount) {
        this.mCCount = mCCount;
    }

}
