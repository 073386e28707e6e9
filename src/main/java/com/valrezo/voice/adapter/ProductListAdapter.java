/*
 * List adapter showing each Product as a row with its name and a picture that Picasso loads from
 * the product's image URL. Like the file adapter, it indexes straight into the caller's list and
 * reuses recycled row views.
 */
package com.valrezo.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valrezo.voice.R;
import com.valrezo.voice.model.Product;

import java.util.ArrayList;

/**
 * 商品列表，每行商品图片和名称
 */
public class ProductListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Product> mProductLists;

    public ProductListAdapter(Context context, ArrayList<Product> productLists) {
        mContext = context;
        mProductLists = productLists;
    }

    @Override
    public int getCount() {
        return mProductLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mProductLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product, parent, false);
        }
        Product product = mProductLists.get(position);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.product_name_tv);
        nameTextView.setText(product.getProduct_name());
        ImageView imageView = (ImageView) convertView.findViewById(R.id.product_iv);
        // shopping_bg shows until the download ends. Picasso ties the request to this ImageView,
        // so an older load for a recycled row does not overwrite the new product's picture.
        Picasso.with(mContext).load(product.getProduct_image_url()).placeholder(R.drawable.shopping_bg).into(imageView);
        return convertView;
    }
}
