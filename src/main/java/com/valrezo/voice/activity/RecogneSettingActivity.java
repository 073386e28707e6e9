/*
 * Lets the user pick one of four recognition languages and stores the choice through GlobalInfo.
 * On creation the stored code is read back to pre-check the matching radio button. Pressing save
 * maps the checked button back to its code and writes it; both save and back close the screen.
 * RecognitionActivity later sends the stored code to the engine as "pid". A banner ad is added to
 * the layout only when Tools.isShowAd allows it, and is released in onDestroy.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

/**
 * 设置识别语言的activity
 */
public class RecogneSettingActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "RecogneSettingActivity";

    /**
     * 返回按钮
     */
    private ImageView mBackImageView;
    /**
     * 保存按钮
     */
    private TextView mSaveTextView;
    /**
     *普通话单选按钮
     */
    private RadioButton mSimpleChineseRadioButton;
    /**
     * 英语单选按钮
     */
    private RadioButton mEnglishRadioButton;
    /**
     * 粤语单选按钮
     */
    private RadioButton mYueYuRadioButton;
    /**
     * 四川话单选按钮
     */
    private RadioButton mSiChuanRadioButton;
    /**
     * 广点通横幅广告
     */
    private BannerView mBannerView = null;
    /**
     * Counts failed banner loads across all retries. It is never reset, so the retry limit covers
     * the whole life of this screen.
     */
    private int mBannerRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform rejects window features requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recogne_setting);


        // initView must run first, since initData checks the radio buttons that initView looks up.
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
        mSaveTextView = (TextView) findViewById(R.id.save_tv);
        mSaveTextView.setOnClickListener(this);
        mSimpleChineseRadioButton = (RadioButton) findViewById(R.id.simple_chinese_rb);
        mEnglishRadioButton = (RadioButton) findViewById(R.id.english_rb);
        mYueYuRadioButton = (RadioButton) findViewById(R.id.yueyu_rb);
        mSiChuanRadioButton = (RadioButton) findViewById(R.id.sichuanhua_rb);
    }

    /**
     * 加载数据
     */
    private void initData(){

        // Each branch reads the stored code again, and the four codes map to the four buttons as
        // the inline comments say. For example, a stored 1737 checks the English button. A code
        // that matches none of them leaves every button unchecked.
        if (1537 == GlobalInfo.getLanguage(this)){//普通话
            mSimpleChineseRadioButton.setChecked(true);
        }else if(1737 == GlobalInfo.getLanguage(this)){//英语
            mEnglishRadioButton.setChecked(true);
        }else if(1637 == GlobalInfo.getLanguage(this)){//粤语
            mYueYuRadioButton.setChecked(true);
        }else if(1837 == GlobalInfo.getLanguage(this)){//四川话
            mSiChuanRadioButton.setChecked(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.go_back_imageView:
                finish();
                break;
            case R.id.save_tv:
                // If no button is checked, nothing is written and the previously stored code stays
                // in effect. Either way the screen closes.
                if (mSimpleChineseRadioButton.isChecked()){//普通话
                    GlobalInfo.setLanguage(this,1537);
                }else if(mEnglishRadioButton.isChecked()){//英语
                    GlobalInfo.setLanguage(this,1737);
                }else if(mYueYuRadioButton.isChecked()){//粤语
                    GlobalInfo.setLanguage(this,1637);
                }else if(mSiChuanRadioButton.isChecked()){//四川话
                    GlobalInfo.setLanguage(this,1837);
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 添加广点通广告
     */
    private void addAD(){
        // The container comes from the inflated layout, so this must run after setContentView.
        RelativeLayout container = (RelativeLayout) findViewById(R.id.adcontent);
        this.mBannerView = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
        this.mBannerView.setRefresh(30);
        this.mBannerView.setShowClose(true);
        this.mBannerView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.e(TAG, "onNoAD，eCode=" + error.getErrorCode());
                // The pre-increment counts this failure before comparing. With a limit of 3, the
                // first three failures each trigger one reload and the fourth stops retrying.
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
        super.onDestroy();
        // mBannerView stays null when ads were disabled, so only a banner that was actually
        // created is destroyed.
        if (null != mBannerView) {
            mBannerView.destroy();
        }
    }
}
