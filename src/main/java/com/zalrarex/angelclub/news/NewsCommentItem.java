/*
 * Holds one comment's data as strings plus an int count. The adapter reads getSeq, getnSeq and
 * getTotalCount to delete it, getCWriter for the shown name and the ownership check, and getProf
 * and getDay for the row. Each getter and setter reads or writes one field with no checks.
 */
package com.zalrarex.angelclub.news;

public class NewsCommentItem {
    /**
     * nSeq and mSeq are separate keys: the adapter sends mSeq as the comment key and nSeq with the
     * updated count.
     */
    private String nSeq, mSeq, mProf, mWriter, mCWriter, mWriterPos, mPhone, mDay, mComment;
    private int totalCount;

    public NewsCommentItem(String nSeq, String mSeq, String mProf, String mWriter
            , String mCWriter ,String mWriterPos, String mPhone, String mDay, String mComment
            , int totalCount) {
        this.nSeq        = nSeq;
        this.mSeq        = mSeq;
        this.mProf       = mProf;
        this.mWriter     = mWriter;
        // mCWriter goes through its setter while the rest are assigned directly; both only store
        // the value.
        this.setCWriter(mCWriter);
        this.mWriterPos  = mWriterPos;
        this.mPhone      = mPhone;
        this.mDay        = mDay;
        this.mComment    = mComment;
        this.totalCount  = totalCount;
    }

    public String getnSeq() {
        return nSeq;
    }

    public void setnSeq(String nSeq) {
        this.nSeq = nSeq;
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

    public String getComment() {
        return mComment;
    }

    public void setComment(String mComment) {
        this.mComment = mComment;
    }

    /**
     * The adapter subtracts one from this when it sends the count after a delete.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getCWriter() {
        return mCWriter;
    }

    public void setCWriter(String mCWriter) {
        this.mCWriter = mCWriter;
    }
}
