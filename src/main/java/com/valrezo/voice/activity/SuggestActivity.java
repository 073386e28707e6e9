/*
 * Collects a suggestion and a contact number from two text fields and stores them as a UserSuggest
 * through its asynchronous save call. The submit button first requires both fields to be
 * non-empty, then gotoSuggest builds and saves the record, closing the screen only when the save
 * succeeds. When Tools.isShowAd() is true, a banner ad is added to the suggest_adcontent layout
 * and destroyed in onDestroy.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.valrezo.voice.R;
import com.valrezo.voice.model.UserSuggest;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

public class SuggestActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "SuggestActivity";
    private ImageView mBackImageView = null;
    private EditText mSuggestEditText = null;
    private EditText mQQNumberEditText = null;
    private Button mSubmitButton = null;
    private BannerView mBannerView = null;      //  广告View 需要在onDestroy() 方法中对它进行释放
    /**
     * Counts banner load failures for the screen's lifetime; it is never reset.
     */
    private int mBannerRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_suggest);

        initView();
        initData();

        //  判断是否进行广告
        if(Tools.isShowAd()){
            addAd();
        }
    }

    //  初始化View
    private void initView(){
        mBackImageView = (ImageView)findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mSuggestEditText = (EditText)findViewById(R.id.suggest_EditText);
        mQQNumberEditText = (EditText)findViewById(R.id.qq_EditText);
        mSubmitButton = (Button)findViewById(R.id.suggest_Button);
        mSubmitButton.setOnClickListener(this);
    }

    //  初始化数据
    private void initData(){

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.go_back_imageView :
                finish();
                break;
            case R.id.suggest_Button :
                // TextUtils.isEmpty checks only for null or zero length, so text made only of
                // spaces passes both checks. Each failed check shows a toast and returns before
                // anything is sent.
                if(TextUtils.isEmpty(mSuggestEditText.getText().toString())){
                    Toast.makeText(this, "建议内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(mQQNumberEditText.getText().toString())){
                    Toast.makeText(this, "QQ不能为空，否则我们联系不到您哦", Toast.LENGTH_SHORT).show();
                    return;
                }

                gotoSuggest();
                break;
            default:
                break;
        }
    }

    /**
     * The save runs asynchronously: done reports success when the exception is null, and then the
     * screen closes. On failure the toast shows the exception message and the form stays filled,
     * so it can be submitted again.
     */
    private void gotoSuggest(){
        UserSuggest userSuggest = new UserSuggest();
        userSuggest.setSuggest(mSuggestEditText.getText().toString());
        userSuggest.setQQ(mQQNumberEditText.getText().toString());
        userSuggest.save(new SaveListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                if(e == null){
                    Toast.makeText(SuggestActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(SuggestActivity.this, "提交失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    //  添加广告
    /** 如过GDT广告 */
    private void addAd(){
        // The banner goes into suggest_adcontent and is loaded after being added; failures reload
        // it until the counter passes Tools.AD_RETRY_TIMES.
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.suggest_adcontent);
        mBannerView = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
        mBannerView.setRefresh(30);
        mBannerView.setShowClose(true);
        mBannerView.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                // Raising the counter before comparing means a limit of 3 allows three reloads,
                // and the fourth failure ends the retries.
                Log.e(TAG, "onNoAD，eCode=" + error.getErrorCode());
                // 当广告加载失败，重新加载广告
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
        if(mBannerView != null){
            // mBannerView is null when ads were off, so it is destroyed only if addAd ran.
            mBannerView.destroy();
        }
        System.gc();
    }
}
