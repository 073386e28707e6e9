/*
 * Holds an app id and security key pair, set once through the constructor.
 */
package com.valrezo.voice.TransApi;

/**
 * 翻译接口的账号信息
 */
public class TransApi {
    private String appid;
    private String securityKey;

    public TransApi(String appid, String securityKey) {
        this.appid = appid;
        this.securityKey = securityKey;
    }
}
