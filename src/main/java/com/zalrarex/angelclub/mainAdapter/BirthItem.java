package com.zalrarex.angelclub.mainAdapter;

/**
 * One row of BirthAdapter: a member's name and birthday as display text.
 */
public class BirthItem {

    private String mName;
    private String mBirth;

    public BirthItem(String mName, String mBirth) {
        this.mName = mName;
        this.mBirth = mBirth;
    }

    public String getmName() {
        return mName;
    }

    public String getmBirth() {
        return mBirth;
    }
}
