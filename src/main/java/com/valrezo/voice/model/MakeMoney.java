/*
 * Bmob-persisted settings record with two text fields and a boolean flag, each accessed through a
 * getter and setter.
 */
package com.valrezo.voice.model;

import cn.bmob.v3.BmobObject;

/**
 * 赚钱的参数设置
 */

public class MakeMoney extends BmobObject {
    private String Name;
    private String Alipay_Zhikouling;
    private boolean UseNow;

    /**
     * The boolean getter is named getUseNow rather than isUseNow, and the flag reads false until
     * it is set.
     */
    public boolean getUseNow() {
        return UseNow;
    }

    public void setUseNow(boolean useNow) {
        UseNow = useNow;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAlipay_Zhikouling() {
        return Alipay_Zhikouling;
    }

    public void setAlipay_Zhikouling(String alipay_Zhikouling) {
        Alipay_Zhikouling = alipay_Zhikouling;
    }
}
