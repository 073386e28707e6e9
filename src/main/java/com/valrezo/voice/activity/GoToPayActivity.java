/*
 * Membership purchase screen. Tapping pay loads signing data from a Bmob table, signs an order on
 * the client and runs the Alipay payment on a worker thread. The result sets the membership flag
 * on success, stores a tip text and posts a message to a main-thread handler, which shows the tip
 * and closes the screen. When ads are enabled, a banner is added and reloaded a bounded number of
 * times when none is served.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.alipay.sdk.app.PayTask;
import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.model.AliPayInfo;
import com.valrezo.voice.tools.OrderInfoUtil2_0;
import com.valrezo.voice.tools.PayResult;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

public class GoToPayActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "GoToPayActivity";
    private ImageView mBackImageView = null;
    private Button mPayButton = null;
    /**
     * Tip text written by the payment thread before it posts, then read by the handler.
     */
    private String mTips = "";

    /**
     * Created in initData on the main thread, so its messages are handled there.
     */
    private MyHandler mMyHandler = null;

    // 广告
    private BannerView mBannerView = null;
    /**
     * Counts failed banner loads against the retry limit; it is never reset.
     */
    private int mBannerRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_goto_pay);

        initView();
        initData();

        if (Tools.isShowAd()) {
            addAd();
        }
    }

    private void initView() {
        mBackImageView = (ImageView) findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mPayButton = (Button) findViewById(R.id.pay_button);
        mPayButton.setOnClickListener(this);
    }

    private void initData() {
        mMyHandler = new MyHandler();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back_imageView:
                finish();
                break;
            case R.id.pay_button:
                // 从数据库获取阿里支付信息
                BmobQuery<AliPayInfo> query = new BmobQuery<AliPayInfo>();
                // Fetches all rows; only the first row's key is used, and an empty result does
                // nothing.
                query.findObjects(new FindListener<AliPayInfo>() {
                    @Override
                    public void done(List<AliPayInfo> list, BmobException e) {
                        if (e == null) {
                            if (list.size() > 0) {
                                // 在客户端用查询到的私钥对订单加签
                                Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("YOUR_ALIPAY_APP_ID", true);
                                String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

                                String pariKey = list.get(0).getRSA_PRIVATE();
                                String privateKey = pariKey;
                                // The signature string is appended after the order parameters to
                                // form the full order info given to payV2.
                                String sign = OrderInfoUtil2_0.getSign(params, privateKey, true);
                                final String orderInfo = orderParam + "&" + sign;
                                // payV2 blocks until the payment flow returns, so it runs off the
                                // main thread and reports back through the handler.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask(GoToPayActivity.this);
                                        // 调用支付接口，获取支付结果
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Log.i(TAG, result.toString());

                                        PayResult payResult = new PayResult(result);
                                        String resultInfo = payResult.getResult();
                                        String resultStatus = payResult.getResultStatus();
                                        // 判断resultStatus 为9000则代表支付成功
                                        if (TextUtils.equals(resultStatus, "9000")) {
                                            // Only status 9000 grants membership; every other
                                            // status is reported as failure.
                                            GlobalInfo.setIsMember(GoToPayActivity.this, true);
                                            mTips = "支付成功";
                                            Message msg = new Message();
                                            // Both outcomes use code 1000 and the outcome travels
                                            // in mTips, so mTips must be set before sending.
                                            msg.arg1 = 1000;
                                            mMyHandler.sendMessage(msg);
                                        } else {
                                            Log.i(TAG, "支付失败");
                                            mTips = "支付失败";
                                            Message msg = new Message();
                                            msg.arg1 = 1000;
                                            mMyHandler.sendMessage(msg);
                                        }
                                    }
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        } else {
                            Log.e(TAG, "失败：" + e.getMessage() + "," + e.getErrorCode());
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void addAd() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.adcontent);
        mBannerView = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID");
        // 设置广告轮播时间，单位为s
        mBannerView.setRefresh(30);
        mBannerView.setShowClose(true);
        mBannerView.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.e(TAG, "onNoAD，eCode=" + error.getErrorCode());
                // The counter is incremented before the test: with a limit of 2, the first two
                // failures reload and the third stops.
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
        if (mBannerView != null) {
            mBannerView.destroy();
        }
        System.gc();
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Code 1000 toasts the tip and finishes whether payment succeeded or failed; other
            // codes are ignored.
            switch (msg.arg1) {
                case 1000:
                    Toast.makeText(GoToPayActivity.this, mTips, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
