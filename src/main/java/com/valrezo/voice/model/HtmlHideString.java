/*
 * Bmob-persisted record wrapping one text value, exposed through a plain getter and setter pair.
 */
package com.valrezo.voice.model;

import cn.bmob.v3.BmobObject;

/**
 * 需要隐藏的关键字
 */

public class HtmlHideString extends BmobObject{

    private String hideString;

    public String getHideString() {
        return hideString;
    }

    public void setHideString(String hideString) {
        this.hideString = hideString;
    }
}
