/*
 * Bmob-stored record holding one payment key string, read and written through a plain getter and
 * setter.
 */
package com.valrezo.voice.model;

import cn.bmob.v3.BmobObject;

/**
 * 支付宝支付的信息
 */
public class AliPayInfo extends BmobObject {
    //支付宝密钥
    private String RSA_PRIVATE;
    public String getRSA_PRIVATE() {
        return RSA_PRIVATE;
    }

    public void setRSA_PRIVATE(String RSA_PRIVATE) {
        this.RSA_PRIVATE = RSA_PRIVATE;
    }

}
