/*
 * Displays a static introduction screen whose only control is a back button that finishes it. When
 * Tools.isShowAd allows, onCreate adds a banner to the adcontent layout, failed loads are retried
 * through a counter, and onDestroy releases the banner.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrezo.voice.R;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

public class IntroducedActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "IntroducedActivity";
    private ImageView mBackImageView = null;
    private BannerView mBannerView = null;
    /**
     * Counts failed banner loads and is never reset, so retries are capped over the whole life of
     * the screen.
     */
    private int mBannerRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduced);
        initView();
        // The banner is added once at creation.
        if(Tools.isShowAd()) addAD();
    }

    private void initView() {
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back_imageView:
                finish();
                break;
            default:
                break;
        }
    }

    private void addAD() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.adcontent);
        mBannerView = new BannerView(this, ADSize.BANNER,"YOUR_GDT_APP_ID","YOUR_BANNER_POS_ID");
        mBannerView.setRefresh(30);
        mBannerView.setShowClose(true);
        mBannerView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e(TAG, "onNoAD，eCode=" + adError.getErrorCode());
                // The counter is incremented before the comparison, so if Tools.AD_RETRY_TIMES
                // were 3 the fourth failure would end the retries; a value of 0 means no retries.
                if (++mBannerRetryCount <= Tools.AD_RETRY_TIMES) mBannerView.loadAD();
            }
            @Override
            public void onADReceiv() {
                Log.i(TAG, "onADReceiv");
            }

            @Override
            public void onADExposure() {
                super.onADExposure();
                Log.i(TAG, "onADExposure");
            }

            @Override
            public void onADClicked() {
                super.onADClicked();
                Log.i(TAG, "onADClicked");
            }
        });
        layout.addView(mBannerView);
        mBannerView.loadAD();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBannerView stays null when ads were off at creation, so there is nothing to release.
        if(mBannerView != null)
            mBannerView.destroy();
    }
}
