/*
 * Plain holder for one event's reservation data, filled through setters and read by
 * ReserveInfoDialog. Every field is a String, but tMax, nMax, aMax and nco are parsed there with
 * Integer.parseInt, so they must hold decimal integers. eCode and mPhone are sent as form fields,
 * and eTitle is shown only from its text after "vs".
 */
package com.zalrarex.angelclub.schedule;

public class ReserveInfoItem {

    private String tMax;
    private String eCode;
    private String mPhone;
    private String eTitle;
    private String eLoc;
    private String mGroup;
    private String mName;
    /**
     * Read only when mGroup matches the first group label in ReserveInfoDialog, where it also caps
     * the ticket count.
     */
    private String nco;
    private String aMax;
    private String nMax;

    public String getnMax() {
        return nMax;
    }

    public void setnMax(String nMax) {
        this.nMax = nMax;
    }

    public String getaMax() {
        return aMax;
    }

    public void setaMax(String aMax) {
        this.aMax = aMax;
    }

    public String getNco() {
        return nco;
    }

    public void setNco(String nco) {
        this.nco = nco;
    }

    public String geteCode() {
        return eCode;
    }

    public void seteCode(String eCode) {
        this.eCode = eCode;
    }

    public String geteTitle() {
        return eTitle;
    }

    public void seteTitle(String eTitle) {
        this.eTitle = eTitle;
    }

    public String geteLoc() {
        return eLoc;
    }

    public void seteLoc(String eLoc) {
        this.eLoc = eLoc;
    }

    public String getmGroup() {
        return mGroup;
    }

    public void setmGroup(String mGroup) {
        this.mGroup = mGroup;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String gettMax() {
        return tMax;
    }

    public void settMax(String tMax) {
        this.tMax = tMax;
    }
}
