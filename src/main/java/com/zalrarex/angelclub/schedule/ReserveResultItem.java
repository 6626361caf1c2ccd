/*
 * Plain holder for one reservation history row, filled by ReserveResultDialog from a JSON entry
 * and shown by ReserveResultAdapter. regdt holds the event start that the adapter parses as
 * yyyy-MM-dd, state is compared with the approved label, and ticketCount holds req_num as text.
 */
package com.zalrarex.angelclub.schedule;

public class ReserveResultItem {

    private String eCode;
    private String title;
    private String regdt;
    private String state;
    private String ticketCount;

    public String geteCode() {
        return eCode;
    }

    public void seteCode(String eCode) {
        this.eCode = eCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRegdt() {
        return regdt;
    }

    public void setRegdt(String regdt) {
        this.regdt = regdt;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(String ticketCount) {
        this.ticketCount = ticketCount;
    }
}
