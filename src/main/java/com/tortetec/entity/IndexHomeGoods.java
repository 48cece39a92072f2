/*
 * Carries one recommendation block: its id, name, usage string, info text, an int flag and the
 * Goods that belong to it. Every accessor reads or writes one field directly with no checks, and
 * an unset String reads as null.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页推荐商品
 */
public class IndexHomeGoods implements Serializable {

    /**
     * A primitive int, so it reads 0 when never set and an unset value cannot be told apart from
     * an explicit 0.
     */
    private int isDel;

    private String recommendUse;

    private String recommendName;

    /**
     * The list is kept by reference, so edits the caller makes after setRecommendlist are visible
     * through getRecommendlist.
     */
    private List<Goods> recommendlist;

    /**
     * The accessors keep this mixed case, so the bean property is named reCommendid.
     */
    private int reCommendid;

    private String recommendInfo;

    public String getRecommendInfo() {
        return recommendInfo;
    }

    public void setRecommendInfo(String recommendInfo) {
        this.recommendInfo = recommendInfo;
    }

    public int getReCommendid() {
        return reCommendid;
    }

    public void setReCommendid(int reCommendid) {
        this.reCommendid = reCommendid;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public String getRecommendUse() {
        return recommendUse;
    }

    public void setRecommendUse(String recommendUse) {
        this.recommendUse = recommendUse;
    }

    public String getRecommendName() {
        return recommendName;
    }

    public void setRecommendName(String recommendName) {
        this.recommendName = recommendName;
    }

    public List<Goods> getRecommendlist() {
        return recommendlist;
    }

    public void setRecommendlist(List<Goods> recommendlist) {
        this.recommendlist = recommendlist;
    }


}
