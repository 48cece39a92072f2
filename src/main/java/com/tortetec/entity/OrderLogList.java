/*
 * Ties a log id to an order id together with two state strings, an operator name, an info string,
 * an int flag and the creation time in two forms. It is a serializable holder whose accessors copy
 * values in and out with no validation, and no field is computed from another.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 订单日志记录
 */
public class OrderLogList implements Serializable {

    private int orderId;

    /**
     * Nothing here formats createTime into this string, so whoever fills the object must set both
     * and keep them consistent.
     */
    private String createTimeStr;

    private int logId;

    /**
     * changeState and orderState are free strings; no allowed set of values and no link between
     * them is enforced here.
     */
    private String changeState;

    private String orderState;

    /**
     * A primitive int, so an unset value reads as 0 and nothing larger than Integer.MAX_VALUE can
     * be stored.
     */
    private int createTime;

    private String operator;

    private int isDel;

    private String stateInfo;

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setChangeState(String changeState) {
        this.changeState = changeState;
    }

    public String getChangeState() {
        return changeState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public int getLogId() {
        return logId;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setStateInfo(String stateInfo) {
        this.stateInfo = stateInfo;
    }

    public String getStateInfo() {
        return stateInfo;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderId() {
        return orderId;
    }


}
