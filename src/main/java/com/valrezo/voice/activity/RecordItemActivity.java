/*
 * Shows one saved recognition record and lets the user delete it. The text and the file path
 * arrive as intent extras; the text is displayed and the path is kept for deletion. The delete
 * button opens a confirmation dialog, and confirming deletes the file through
 * Tools.deleteRecordFile and closes the screen. When ads are allowed, a banner is added, and an
 * interstitial is requested once the extras have loaded. Both ad kinds retry failed loads up to
 * Tools.AD_RETRY_TIMES, each with its own counter.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrezo.voice.Dialog.MessageDialog;
import com.valrezo.voice.R;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

/**
 * 查看历史记录的Activity
 */

public class RecordItemActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "RecordItemActivity";

    /**
     * 返回按钮
     */
    private ImageView mBackImageView;
    /**
     * 删除按钮
     */
    private ImageView mDeleteImageView;
    /**
     * 删除提示框
     */
    private Dialog mDeleteDialog = null;
    /**
     * 识别结果TextView
     */
    private TextView mResultTextView;
    /**
     * 文件路径
     */
    private String mFilePath = "";
    /**
     * 广点通横幅广告
     */
    private BannerView mBannerView = null;
    /**
     * Separate failure counters for the banner and the interstitial. Neither is ever reset.
     */
    private int mBannerRetryCount = 0;
    private int mInsertAdRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_record_item);
        initView();
        initData();
        if (Tools.isShowAd()) {
            addAD();
        }
    }

    /**
     * 加载组件
     */
    private void initView(){
        mBackImageView = (ImageView) findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mDeleteImageView = (ImageView) findViewById(R.id.delete_imageView);
        mDeleteImageView.setOnClickListener(this);
        mResultTextView = (TextView) findViewById(R.id.result_TextView);
    }

    /**
     * 加载数据
     */
    private void initData(){
        // Without extras no text is shown, mFilePath stays empty and no interstitial is requested.
        if (null != getIntent()&&null!=getIntent().getExtras()){
            String translate = getIntent().getExtras().getString("VOICE_RECORD_ITEM_CONTENT","");
            Log.i(TAG,"translate is "+translate);
            mResultTextView.setText(translate);

            // Kept only for the delete action, which passes it unchanged to
            // Tools.deleteRecordFile.
            mFilePath = getIntent().getExtras().getString("VOICE_RECORD_ITEM_PATH","");
            Log.i(TAG,"mFilePath is "+mFilePath);

            //加载插屏广告
            if (Tools.isShowAd()) {
                addInsertAd();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.go_back_imageView:
                finish();
                break;
            case R.id.delete_imageView:
                // MessageDialog.show returns the dialog it displays. The first listener goes with
                // the cancel label and the second with the confirm label, and both dismiss the
                // dialog through this field.
                mDeleteDialog = MessageDialog.show(this,"确定要删除记录吗？",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (null != mDeleteDialog) {
                                    mDeleteDialog.dismiss();
                                }

                            }

                        }, R.string.cancel, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (null != mDeleteDialog) {
                                    mDeleteDialog.dismiss();
                                }
                                // The file is deleted only after the user confirms. The screen
                                // then closes whatever deleteRecordFile does.
                                Tools.deleteRecordFile(RecordItemActivity.this,mFilePath);
                                finish();
                            }

                        }, R.string.sure
                );
                break;
            default:
                break;
        }
    }

    /**
     * 添加插屏广告
     */
    private void addInsertAd() {

        // Checked on every call, including each retry. Each call also builds a fresh
        // InterstitialAD rather than reusing the earlier one.
        if(Tools.isShowInsertAd(this)) {

            // Declared final so the anonymous listener can call show on this same instance.
            final InterstitialAD iad = new InterstitialAD(this,"YOUR_APP_ID", "YOUR_INTERSTITIAL_POS_ID");
            iad.setADListener(new AbstractInterstitialADListener() {

                @Override
                public void onADReceive() {
                    Log.i(TAG, "addInsertAd():: onADReceive");
                    // The ad is shown as soon as it arrives, if the activity is still open.
                    if (!isFinishing() && !isDestroyed()) iad.show();
                }

                @Override
                public void onNoAD(AdError error) {
                    Log.e(TAG, "addInsertAd():: onNoAD error is " + error.getErrorMsg());
                    // A failed request calls addInsertAd again, at most Tools.AD_RETRY_TIMES times
                    // and not once the activity is closing.
                    if (++mInsertAdRetryCount <= Tools.AD_RETRY_TIMES && !isFinishing()) addInsertAd();//请求失败后，继续请求
                }

            });
            // The outcome is reported to the listener above, either onADReceive or onNoAD.
            iad.loadAD();
        }
    }

    /**
     * 添加广点通广告
     */
    private void addAD(){
        RelativeLayout container = (RelativeLayout) findViewById(R.id.adcontent);
        this.mBannerView = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
        this.mBannerView.setRefresh(30);
        this.mBannerView.setShowClose(true);
        this.mBannerView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.e(TAG, "onNoAD，eCode=" + error.getErrorCode());
                // The pre-increment counts this failure before comparing. With a limit of 3, the
                // fourth failure stops reloading.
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

        container.addView(this.mBannerView);
        this.mBannerView.loadAD();
    }

    @Override
    protected void onDestroy() {
        // The banner is null when ads were disabled. Here it is released before super.onDestroy
        // runs.
        if (null != mBannerView) {
            mBannerView.destroy();
        }
        super.onDestroy();
    }
}
