/*
 * Displays one product handed over in the launching intent: its name, its image loaded by Picasso,
 * and its content text. A Runnable posted on mHandler later calls addInsertAd, which, when
 * Tools.isShowInsertAd allows it, loads an interstitial ad, shows it once received and retries
 * after failures. onDestroy clears mHandler.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrezo.voice.R;
import com.valrezo.voice.model.Product;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;
import com.squareup.picasso.Picasso;

public class ShopProductDetailActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "ShopProductDetail" ;
    private ImageView mBackImageView = null;
    private Product mSelectProduct = null;
    private TextView    mProductNameTextView = null;
    private ImageView   mProductImageView = null;
    private TextView    mProductContentTextView = null;
    private Handler mHandler = null;
    /**
     * Counts interstitial failures across all retries; each retry builds a new InterstitialAD.
     */
    private int mInsertAdRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_product_detail);

        initView();
        initData();
    }

    // 初始化View
    private void initView(){
        mBackImageView = (ImageView)findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mProductNameTextView = (TextView)findViewById(R.id.name_textView);
        mProductImageView = (ImageView)findViewById(R.id.product_ImageView);
        mProductContentTextView = (TextView)findViewById(R.id.copy_content_textView);
    }

    // 初始化数据
    private void initData(){
        // The product arrives as a Serializable extra; if it is null the name, image and text keep
        // their layout defaults, but the ad timer below still starts.
        mSelectProduct = (Product) getIntent().getExtras().getSerializable("PREFERENCES_GLOBAL_SELECT_PRODUCT");
        if(mSelectProduct != null){
            mProductNameTextView.setText(mSelectProduct.getProduct_name());
            // Picasso shows shopping_bg until the product image has loaded into the view.
            Picasso.with(this).load(mSelectProduct.getProduct_image_url()).placeholder(R.drawable.shopping_bg).into(mProductImageView);
            mProductContentTextView.setText(mSelectProduct.getProduct_content());
        }

        mHandler = new Handler();
        // The interstitial is requested 4 seconds after opening, unless the screen is destroyed in
        // that time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addInsertAd();
            }
        }, 4000);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.go_back_imageView :
                finish();
                break;
            default:
                break;
        }
    }

    private void addInsertAd(){
        // The check is repeated on each retry, so a retry stops once isShowInsertAd turns false;
        // there are at most Tools.AD_RETRY_TIMES retries, and none once the screen is closing.
        if(Tools.isShowInsertAd(this)){
            // A new InterstitialAD with its own listener is built on every call, so each retry
            // makes a fresh request.
            InterstitialAD iad = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_INTERSTITIAL_POS_ID");
            iad.setADListener(new AbstractInterstitialADListener() {
                @Override
                public void onADReceive() {
                    Log.i(TAG, "addInsertAd():: onADReceive");
                    // The ad is shown as soon as it arrives, if the screen is still open, so a load
                    // with no fill never shows anything.
                    if (!isFinishing() && !isDestroyed()) iad.show();
                }

                @Override
                public void onNoAD(AdError error) {
                    Log.e(TAG, "addInsertAd():: onNoAD error is " + error.getErrorMsg());

                    // 当广告加载失败，重新加载广告
                    if (++mInsertAdRetryCount <= Tools.AD_RETRY_TIMES && !isFinishing()) addInsertAd();
                }

            });
            iad.loadAD();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending Runnable and message on mHandler, not just one.
        mHandler.removeCallbacksAndMessages(null);
    }
}
