/*
 * Plain holder for one purchase-history row: its stt number, date, time, detail text and status,
 * each stored as set with no checks.
 */
package com.dorbetor.intecom.vtc.model;

/**
 * A row of the purchase history.
 */
public class HistoryItem {

    /**
     * An int value read through getStt; nothing here keeps it unique or in order.
     */
    private int stt;
    private String date;
    private String time;
    private String detail;
    private String status;

    public int getStt() {
        return stt;
    }

    public void setStt(int stt) {
        this.stt = stt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
