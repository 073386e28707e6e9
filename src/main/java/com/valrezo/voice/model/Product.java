/*
 * Shop item stored in Bmob. Extending BmobObject lets Bmob save and query it, mapping each private
 * field by name, so renaming product_name, product_content or product_image_url changes what is
 * read from storage. The list adapter uses only the name and the image URL.
 */
package com.valrezo.voice.model;

import cn.bmob.v3.BmobObject;

/**
 * 商城的商品
 */
public class Product extends BmobObject {
    private String product_name;
    private String product_content;
    private String product_image_url;

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_content() {
        return product_content;
    }

    public void setProduct_content(String product_content) {
        this.product_content = product_content;
    }

    public String getProduct_image_url() {
        return product_image_url;
    }

    public void setProduct_image_url(String product_image_url) {
        this.product_image_url = product_image_url;
    }
}
