/*
 * Offers four game tiles, each opening a fixed web address through an ACTION_VIEW intent that
 * another app handles, and requests an interstitial four seconds after creation. The delayed
 * request runs on a Handler created in initData, and onDestroy removes every pending callback so
 * the request cannot fire after the activity is gone. Failed interstitial loads are retried
 * through a counter shared by all calls.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.valrezo.voice.R;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

public class PlayGamesActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "PlayGamesActivity";
    private ImageView mGame1ImageView = null;
    /**
     * Each tile's address is held in its own field and read only in onClick.
     */
    private String mGame1Url = "http://h.xyou.cn/entergame/188/1363";
    private ImageView mGame2ImageView = null;
    private String mGame2Url = "http://h.xyou.cn/entergame/2/1363";
    private ImageView mGame3ImageView = null;
    private String mGame3Url = "http://h.xyou.cn/entergame/135/1363";
    private ImageView mGame4ImageView = null;
    private String mGame4Url = "http://h.xyou.cn/entergame/153/1363";
    /**
     * Created on the main thread, so the delayed ad request runs on the UI thread.
     */
    private Handler mHandler = null;
    /**
     * Counts failed interstitial loads and is never reset, so all retries together stay within
     * Tools.AD_RETRY_TIMES.
     */
    private int mInsertAdRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_games);
        initView();
        initData();
    }

    private void initView() {
        mGame1ImageView = findViewById(R.id.game1_imageview);
        mGame1ImageView.setOnClickListener(this);
        mGame2ImageView = findViewById(R.id.game2_imageview);
        mGame2ImageView.setOnClickListener(this);
        mGame3ImageView = findViewById(R.id.game3_imageview);
        mGame3ImageView.setOnClickListener(this);
        mGame4ImageView = findViewById(R.id.game4_imageview);
        mGame4ImageView.setOnClickListener(this);
    }

    private void initData() {
        mHandler = new Handler();
        // The interstitial is requested 4 seconds after creation, unless the activity is destroyed
        // first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addInsertAd();
            }
        }, 4 * 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game1_imageview:
                // Each case builds a view intent for its own address; only the address differs
                // between the four branches, and the system picks the app that opens it.
                Intent intentGame1 = new Intent();
                intentGame1.setAction("android.intent.action.VIEW");
                Uri content_url1 = Uri.parse(mGame1Url);
                intentGame1.setData(content_url1);
                startActivity(intentGame1);
                break;
            case R.id.game2_imageview:
                Intent intentGame2 = new Intent();
                intentGame2.setAction("android.intent.action.VIEW");
                Uri content_url2 = Uri.parse(mGame2Url);
                intentGame2.setData(content_url2);
                startActivity(intentGame2);
                break;
            case R.id.game3_imageview:
                Intent intentGame3 = new Intent();
                intentGame3.setAction("android.intent.action.VIEW");
                Uri content_url3 = Uri.parse(mGame3Url);
                intentGame3.setData(content_url3);
                startActivity(intentGame3);
                break;
            case R.id.game4_imageview:
                Intent intentGame4 = new Intent();
                intentGame4.setAction("android.intent.action.VIEW");
                Uri content_url4 = Uri.parse(mGame4Url);
                intentGame4.setData(content_url4);
                startActivity(intentGame4);
                break;
            default:
                break;
        }
    }

    /**
     * Gated by Tools.isShowInsertAd; a failed load calls this again, at most Tools.AD_RETRY_TIMES
     * times and not once the activity is closing.
     */
    private void addInsertAd() {
        if(!Tools.isShowInsertAd(this))
            return;
        final InterstitialAD iad = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_INTERSTITIAL_POS_ID");
        iad.setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onADReceive() {
                Log.i(TAG, "addInsertAd():: onADReceive");
                // The ad loads asynchronously, so it is shown only if the activity has not started
                // finishing or been destroyed in the meantime.
                if (!isFinishing() && !isDestroyed()) iad.show();
            }

            @Override
            public void onNoAD(AdError error) {
                Log.e(TAG, "addInsertAd():: onNoAD error is " + error.getErrorMsg());
                if (++mInsertAdRetryCount <= Tools.AD_RETRY_TIMES && !isFinishing()) addInsertAd();
            }
        });
        iad.loadAD();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes all callbacks and messages, which cancels the delayed ad request if
        // the four seconds have not yet passed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
