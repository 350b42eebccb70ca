/*
 * Adds two fields to Action: an int that defaults to 0 and a date string kept as received, without
 * parsing.
 */
package com.lorvilix.model.ad.bean;

/**
 * 延迟上报的动作：到期时间（秒）与服务器日期
 */
public class ActionExt extends Action {
    private int expireDate;
    private String date;

    public int getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(int expireDate) {
        this.expireDate = expireDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
