package com.dorbetor.intecom.vtc.model;

/**
 * A purchase whose server confirm has not come back yet, kept (as Gson JSON) so it can be retried
 * from the history screen: the confirm body and query map, and when it was bought.
 */
public class IapItem {

    private String detail;
    private String obj;
    private String hashMap;
    private String date;
    private String time;
    private String userName;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public String getHashMap() {
        return hashMap;
    }

    public void setHashMap(String hashMap) {
        this.hashMap = hashMap;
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

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
