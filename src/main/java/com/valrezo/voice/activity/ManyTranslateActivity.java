/*
 * Collects text plus a source and target language and opens HtmlTranslateActivity to show the
 * translation. Each spinner's selection is turned into a service language code by getRealType and
 * kept in a field. The translate button reads the text, checks that it is non-empty and that the
 * two codes differ, then passes all three as intent extras. A banner is added on the first resume
 * and released in onDestroy.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.valrezo.voice.R;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

public class ManyTranslateActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ManyTranslateActivity";
    private ImageView mBackImageView = null;
    private Spinner mFromSpinner = null;
    private Spinner mToSpinner = null;
    /**
     * Stays empty until the from spinner reports a selection, and becomes empty again if the
     * chosen label matches no known language.
     */
    private String mFromTranslateType = "";
    private String mToTranslateType = "";
    /**
     * Read from the edit text on each button press rather than kept in sync with it.
     */
    private String mTranslateContent = "";
    private EditText mTranslateEditText = null;
    private Button mGotoTranslateButton = null;
    private BannerView mBannerView = null;
    /**
     * Counts failed banner loads and is not reset, so retries are capped over the activity's whole
     * life.
     */
    private int mBannerRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除actionbar
        setContentView(R.layout.activity_many_translate);
        initView();
        initData();
    }

    private void initView() {
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mFromSpinner = findViewById(R.id.from_language_spinner);
        mFromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both spinners index the same language_spinner array, so this relies on each
                // spinner listing that array's items in the same order.
                String [] fromLanguages = getResources().getStringArray(R.array.language_spinner);
                mFromTranslateType = getRealType(fromLanguages[position]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mToSpinner = findViewById(R.id.to_language_spinner);
        mToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String [] toLanguages = getResources().getStringArray(R.array.language_spinner);
                mToTranslateType = getRealType(toLanguages[position]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mTranslateEditText = findViewById(R.id.ready_translate_EditText);
        mTranslateEditText.requestFocus();
        mGotoTranslateButton = findViewById(R.id.goto_translate_Button);
        mGotoTranslateButton.setOnClickListener(this);
    }

    private void initData() {

    }

    // Maps a spinner language label to the translation service's language code
    private String getRealType(String language) {
        // Checks run in order and the first label containing a match wins; for example, a label
        // containing "English" gives "en". A label matching none returns an empty string.
        String type = "";
        if(language.contains("中文")) {
            type = "zh";
        } else if(language.contains("粤语")) {
            type = "yue";
        } else if(language.contains("文言文")) {
            type = "wyw";
        } else if(language.contains("English")) {
            type = "en";
        } else if(language.contains("日本語")) {
            type = "jp";
        } else if(language.contains("한국어")) {
            type = "kor";
        } else if(language.contains("русский")) {
            type = "ru";
        } else if(language.contains("Deutsch")) {
            type = "de";
        } else if(language.contains("Français")) {
            type = "fra";
        } else if(language.contains("ภาษาไทย")) {
            type = "th";
        } else if(language.contains("vie")) {
            type = "vie";
        }
        return type;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back_imageView:
                finish();
                break;
            case R.id.goto_translate_Button:
                mTranslateContent = mTranslateEditText.getText().toString();
                if(TextUtils.isEmpty(mTranslateContent)) {
                    Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Two labels that both map to an empty code also count as the same language and
                // are rejected here.
                if(mFromTranslateType.equals(mToTranslateType)) {
                    Toast.makeText(this, "请选择不同语言", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // The extra keys must match the ones HtmlTranslateActivity reads. This activity is
                // not finished, so going back returns here with the text still in the field.
                Intent intent = new Intent(this, HtmlTranslateActivity.class);
                intent.putExtra("HTML_FROM_LANGUAGE", mFromTranslateType);
                intent.putExtra("HTML_TO_LANGUAGE", mToTranslateType);
                intent.putExtra("HTML_FROM_TRANSLATE_CONTENT", mTranslateContent);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is built on the first resume only; it stays in the layout on later returns.
        if(Tools.isShowAd() && mBannerView == null) addAd();
    }

    private void addAd() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.many_translate_adcontent);
        mBannerView = new BannerView(this, ADSize.BANNER,"YOUR_GDT_APP_ID","YOUR_BANNER_POS_ID");
        mBannerView.setRefresh(30);
        mBannerView.setShowClose(true);
        mBannerView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e(TAG, "onNoAD，eCode=" + adError.getErrorCode());
                // Incrementing before the comparison allows at most Tools.AD_RETRY_TIMES retries;
                // a value of 0 disables retries.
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
        // mBannerView stays null when ads were never enabled on any resume.
        if(mBannerView != null)
            mBannerView.destroy();
        System.gc();
    }
}
