/*
 * Bmob-persisted feedback record carrying a text entry and a QQ value, both plain strings with
 * matching getters and setters.
 */
package com.valrezo.voice.model;

import cn.bmob.v3.BmobObject;

/**
 * 用户反馈意见
 */

public class UserSuggest extends BmobObject {
    private String Suggest;
    private String QQ;

    public String getSuggest() {
        return Suggest;
    }

    public void setSuggest(String suggest) {
        Suggest = suggest;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }
}
