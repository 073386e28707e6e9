/*
 * Shows a translation by loading a web page built from the source language, target language and
 * text passed in the intent extras, and keeps the WebView hidden behind a loading dialog until the
 * page is ready. initData builds the URL and queues message 1001, then initializeWebView
 * configures the WebView and starts the load. When a page from the configured address finishes, a
 * delayed task loads the hide string and sends message 1000, which MyHandler uses to reveal the
 * page, close the dialog and possibly request an interstitial. The save button stores the original
 * input text, and a banner is added on the first resume.
 */
package com.valrezo.voice.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.LoadProgress;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.util.Random;

public class HtmlTranslateActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "HtmlTranslateActivity";
    private ImageView mBackImageView = null;
    /**
     * Full request URL, built once in initData: the configured address followed by the from, to
     * and text path segments.
     */
    private String mWebViewUrl = "";
    private WebView mWebView = null;
    private String mFromLang = "";
    private String mToLang = "";
    private String mTranslateContent = "";
    /**
     * Copy of mTranslateContent with punctuation removed, used only to build mWebViewUrl; saving
     * uses the unmodified text.
     */
    private String mUrlContent = "";
    /**
     * Created on the main thread in initData, so its messages and delayed tasks run on the UI
     * thread and may touch the WebView and dialog.
     */
    private MyHandler mMyHandler = null;
    private Dialog mLoadProgressDialog = null;
    private RelativeLayout mSaveLayout = null;
    private BannerView mBannerView = null;
    /**
     * Counts failed banner loads over the activity's life and is never reset, so it caps retries
     * in total rather than per load.
     */
    private int mBannerRetryCount = 0;
    /**
     * Shared by every addInsertAd call, whether it came from the start message or the reveal
     * message, and never reset, so all interstitial requests together get at most
     * Tools.AD_RETRY_TIMES retries.
     */
    private int mInsertAdRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_translate);
        initView();
        initData();
    }

    private void initView() {
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mWebView = findViewById(R.id.webView);
        mWebView.setVisibility(View.GONE);
        mSaveLayout = findViewById(R.id.save_result_layout);
        mSaveLayout.setOnClickListener(this);
    }

    private void initData() {
        mMyHandler = new MyHandler();
        mLoadProgressDialog =
                LoadProgress.createDialog(this, getString(R.string.harding_loading));
        // Without extras the three values stay empty, and the URL becomes the bare address
        // followed by "//".
        if(getIntent() != null && getIntent().getExtras() != null) {
            mFromLang = getIntent().getExtras().getString("HTML_FROM_LANGUAGE", "");
            mToLang = getIntent().getExtras().getString("HTML_TO_LANGUAGE", "");
            // The stripping below turns "Hi, there!" into "Hi there"; letters, digits and spaces
            // pass through unchanged.
            mTranslateContent = getIntent().getExtras().getString("HTML_FROM_TRANSLATE_CONTENT", "");
            // Strip punctuation so the text can be appended as a URL path segment; the text itself
            // stays as given, for saving
            mUrlContent = mTranslateContent.replace("`", "").replace("!", "")
                    .replace("@", "").replace("%", "")
                    .replace("$", "").replace("#", "")
                    .replace("^", "").replace("&", "")
                    .replace("*", "").replace("_", "")
                    .replace(")", "").replace("(", "")
                    .replace("-", "").replace("+", "")
                    .replace("=", "").replace("~", "")
                    .replace("[", "").replace("{", "")
                    .replace(",", "").replace("|", "")
                    .replace("}", "").replace(":", "")
                    .replace(";", "").replace("]", "")
                    .replace("'", "").replace(".", "")
                    .replace("/", "").replace("?", "")
                    .replace(">", "").replace("<", "");
        }
        // Example: with from "en", to "zh" and text "Hi, there!", the URL is the configured
        // address followed by "en/zh/Hi there"; no URL encoding is applied here.
        mWebViewUrl = GlobalInfo.getHtmlRequestAddress(this) +
                mFromLang + "/" + mToLang + "/" + mUrlContent;
        Log.i(TAG, "mWebViewUrl is " + mWebViewUrl);
        // Message 1001 is only queued here; MyHandler handles it after onCreate returns, and it
        // can start an interstitial whether or not the page loads.
        Message msg = new Message();
        msg.arg1 = 1001;
        mMyHandler.sendMessage(msg);
        initializeWebView();
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initializeWebView() {
        WebSettings webSettings = null;
        try {
            // An exception anywhere in this block is only printed; because show() is the last
            // step, an earlier failure leaves the WebView hidden and the dialog never shown.
            webSettings = mWebView.getSettings();
            // JavaScript and DOM storage are enabled for the remote page, while file access is
            // turned off, including access from file URLs on Jelly Bean and later.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
            }
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.i(TAG, "onPageStarted");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.i(TAG, "onPageFinished");
                    String address = GlobalInfo.getHtmlRequestAddress(HtmlTranslateActivity.this);
                    Log.i(TAG, "address is " + address);
                    // Only pages whose URL contains the configured address start the reveal;
                    // others finish without changing visibility or the dialog. Each matching
                    // finish, including after a redirect or a followed link, schedules its own
                    // run, so message 1000 can arrive more than once.
                    if(url.contains(address)) {
                        // Run the configured script on the page, then reveal the WebView
                        mMyHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String hideStr = GlobalInfo.getHtmlHideStr(HtmlTranslateActivity.this);
                                Log.i(TAG, "hideStr is " + hideStr);
                                // The string from GlobalInfo.getHtmlHideStr is passed to loadUrl
                                // as given, 900 ms after the page finished; message 1000 is sent
                                // right after, without waiting for it to take effect.
                                mWebView.loadUrl(hideStr);
                                Message msg = new Message();
                                msg.arg1 = 1000;
                                mMyHandler.sendMessage(msg);
                            }
                        }, 900);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.i(TAG, "shouldOverrideUrlLoading");
                    // Each navigation is loaded into this same WebView, and returning true stops
                    // the system from also handling it, so links never leave the activity.
                    view.loadUrl(url);
                    return true;
                }
            });
            mWebView.setWebChromeClient(new MyWebChromeClient());
            // An empty HTML document is loaded first and then replaced by the request URL on the
            // next line.
            mWebView.loadData("", "text/html", "UTF-8");
            mWebView.loadUrl(mWebViewUrl);
            // The dialog stays up until MyHandler handles message 1000.
            if(mLoadProgressDialog != null) mLoadProgressDialog.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back_imageView:
                finish();
                break;
            case R.id.save_result_layout:
                gotoSave();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the original input text, not the translated page. A toast reports the path returned by
     * Tools.saveVoiceResult, and the screen closes only when that path is non-empty.
     */
    private void gotoSave() {
        // Without mounted external storage nothing is saved and the activity stays open.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "SD卡不可用", Toast.LENGTH_LONG).show();
        } else {
            String ret = Tools.saveVoiceResult(this, mTranslateContent);
            Log.i(TAG, "gotoSave result is " + ret);
            if (!TextUtils.isEmpty(ret)) {
                Toast.makeText(this, "已为您保存至" + ret, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows an interstitial if Tools allows it. A failed load is retried at most
     * Tools.AD_RETRY_TIMES times, and not once the screen is closing.
     */
    private void addInsertAd() {
        if(!Tools.isShowInsertAd(this)) return;
        final InterstitialAD iad = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_INTERSTITIAL_POS_ID");
        iad.setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onADReceive() {
                Log.i(TAG, "addInsertAd():: onADReceive");
                // The load is asynchronous, so an ad that arrives after the activity began
                // finishing or was destroyed is not shown.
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
    protected void onResume() {
        super.onResume();
        // The banner is built on the first resume only; it stays in the layout on later returns.
        if(Tools.isShowAd() && mBannerView == null) addAd();
    }

    private void addAd() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.adcontent);
        mBannerView = new BannerView(this, ADSize.BANNER,"YOUR_GDT_APP_ID","YOUR_BANNER_POS_ID");
        mBannerView.setRefresh(30);
        mBannerView.setShowClose(true);
        mBannerView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e(TAG, "onNoAD，eCode=" + adError.getErrorCode());
                // A failed banner load is retried at most Tools.AD_RETRY_TIMES times.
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
        // The banner is added to the adcontent layout before its first load is requested.
        layout.addView(mBannerView);
        mBannerView.loadAD();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBannerView is still null when ads were never enabled on a resume, so there is nothing
        // to release.
        if(mBannerView != null)
            mBannerView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity; other keys get their usual handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        finish();
        return true;
    }

    /**
     * Dispatches on arg1 values sent from this activity: 1000 after the hide-string step and 1001
     * from initData; other values are ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000:
                    mWebView.setVisibility(View.VISIBLE);
                    if(mLoadProgressDialog != null && mLoadProgressDialog.isShowing())
                        mLoadProgressDialog.dismiss();
                    // Both ad paths check Tools.isShowAd here and Tools.isShowInsertAd inside
                    // addInsertAd, so an interstitial needs both to allow it.
                    if(Tools.isShowAd())
                        addInsertAd();
                    break;
                // nextInt(57) yields 0 to 56, so the draw hits 3 with a probability of 1 in 57,
                // about 1.75 percent of starts.
                case 1001:
                    // Occasionally show an interstitial ad on start
                    if(Tools.isShowAd() && new Random().nextInt(57) == 3)
                        addInsertAd();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Routes page console output and JavaScript alerts into the log instead of showing them.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.i(TAG, consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            // Returning true marks the console message as handled once it is logged with its line
            // and source.
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Log.i(TAG, message);
            // The alert dialog is suppressed: the message is only logged, and the alert is
            // confirmed so the page script goes on.
            result.confirm();
            return true;
        }
    }
}
