/*
 * Shop list screen. It loads all products from a Bmob table into a ListView and opens a detail
 * screen for a tapped item. A main-thread handler shows a loading dialog before the query and
 * dismisses it when the query answers, with or without data. When ads are enabled, native template
 * ads are loaded and one, picked at random, becomes a non-selectable list header, which is why
 * item positions are shifted by the header count.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.valrezo.voice.R;
import com.valrezo.voice.adapter.ProductListAdapter;
import com.valrezo.voice.model.Product;
import com.valrezo.voice.tools.LoadProgress;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GotoShoppingActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
        NativeExpressAD.NativeExpressADListener {
    private static final String TAG = "GotoShoppingActivity";
    private ImageView mBackImageView = null;
    private ListView mShopListView = null;
    private ProductListAdapter mProductListAdapter = null;
    /**
     * Backing list shared with the adapter; it is filled in place and the adapter notified, so it
     * must not be replaced.
     */
    private ArrayList<Product> mProductLists = null;
    private MyHandler mMyHandler = null;
    private Dialog mLoadProgressDialog = null;

    // 原生模板广告
    private NativeExpressAD mNativeExpressAD = null;
    /**
     * Starts empty so the size check in getAdView is safe before any load; each successful load
     * replaces it.
     */
    private List<NativeExpressADView> mNativeExpressADViewLists = new ArrayList<NativeExpressADView>();
    /**
     * The ad shown as header, kept so it can be removed and destroyed when another replaces it or
     * the screen ends.
     */
    private NativeExpressADView mNativeExpressADView = null;
    /**
     * Counts failed native ad loads against the retry limit; it is never reset.
     */
    private int mNativeAdRetryCount = 0;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goto_shopping);

        initView();
        initData();

        if (Tools.isShowAd()) {
            addAd();
        }
    }

    private void initView() {
        mBackImageView = (ImageView) findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);

        mShopListView = (ListView) findViewById(R.id.shop_ListView);
        mProductLists = new ArrayList<>();
        mProductListAdapter = new ProductListAdapter(this, mProductLists);
        mShopListView.setAdapter(mProductListAdapter);
        mShopListView.setOnItemClickListener(this);
    }

    private void initData() {
        mLoadProgressDialog = LoadProgress.createDialog(GotoShoppingActivity.this, getString(R.string.loading));
        mMyHandler = new MyHandler();

        //  显示进度条
        Message msg = new Message();
        // Queued rather than shown directly; the dismiss message goes through the same handler
        // later, so show runs before dismiss.
        msg.arg1 = 1000;
        mMyHandler.sendMessage(msg);



        // 获取产品列表
        BmobQuery<Product> query = new BmobQuery<Product>();
        query.findObjects(new FindListener<Product>() {
            @Override
            public void done(List<Product> list, BmobException e) {
                //  关闭进度条
                Message msg = new Message();
                // Sent before the result is checked, so the loading dialog closes on success,
                // empty result and error alike.
                msg.arg1 = 1001;
                mMyHandler.sendMessage(msg);

                if (e == null) {
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            // Only content, image URL and name are copied into fresh Product
                            // objects; other fields of the fetched rows are dropped.
                            Product product = new Product();
                            product.setProduct_content(list.get(i).getProduct_content());
                            product.setProduct_image_url(list.get(i).getProduct_image_url());
                            product.setProduct_name(list.get(i).getProduct_name());

                            mProductLists.add(product);
                        }

                        mProductListAdapter.notifyDataSetChanged();

                    } else {
                        // An empty table gets the same failure toast as an error.
                        Toast.makeText(GotoShoppingActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Log.e(TAG, "BmobQuery fail! " +e.getMessage());
                    Toast.makeText(GotoShoppingActivity.this, "获取数据失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headViewCount = mShopListView.getHeaderViewsCount();
        Log.i(TAG, "onItemClick():: headViewCount is " + headViewCount);
        // Positions count header views, so with one ad header position 1 is product 0; the size
        // check keeps out-of-range positions away from get.
        if (!mProductLists.isEmpty() && mProductLists.size() > position - headViewCount) {
            Product currentItem = mProductLists.get(position - headViewCount);
            Intent intent = new Intent(this, ShopProductDetailActivity.class);
            intent.putExtra("PREFERENCES_GLOBAL_SELECT_PRODUCT", currentItem);
            startActivity(intent);
        }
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

    private void addAd() {
        // 原生广告
        mNativeExpressAD = new NativeExpressAD(this, getMyADSize(), "YOUR_GDT_APP_ID", "YOUR_NATIVE_POS_ID", this);
        mNativeExpressAD.setVideoOption(new VideoOption.Builder()  // 视频广告是否自动播放、是否静音
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)  // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true)
                .build());
        // The first request asks for 10 ads; retries after a failure ask for only 3.
        mNativeExpressAD.loadAD(10);  // 加载广告的个数
    }

    private ADSize getMyADSize() {
        // 设置广告尺寸
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    @Override
    public void onNoAD(AdError error) {  // 广告加载失败的回调
        Log.i("AD_DEMO", String.format("onADError, error code: %d, error msg: %s", error.getErrorCode(),
                error.getErrorMsg()));
        // The counter is incremented before the test: with a limit of 2, two failures reload and
        // the third gives up.
        if (++mNativeAdRetryCount <= Tools.AD_RETRY_TIMES) mNativeExpressAD.loadAD(3);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) { // 广告加载成功的回调
        Log.i(TAG, "onADLoaded: " + adList.size());
        // Replaces the previous batch; getAdView then picks from this one.
        mNativeExpressADViewLists = adList;
        getAdView();
    }

    private void getAdView() {
        if (mNativeExpressADViewLists.size() > 0) {
            // Any existing header is treated as the current ad view, which is removed and
            // destroyed before a new one is added.
            if (mShopListView.getHeaderViewsCount() > 0) {
                mShopListView.removeHeaderView(mNativeExpressADView);
            }
            if (mNativeExpressADView != null) {
                mNativeExpressADView.destroy();
            }

            Random rand = new Random();
            // Uniform pick over the batch: with 10 ads, an index from 0 to 9.
            int i = rand.nextInt(mNativeExpressADViewLists.size());

            mNativeExpressADView = mNativeExpressADViewLists.get(i);
            mNativeExpressADView.render();
            // Added as not selectable, so taps on the ad are not delivered to onItemClick.
            mShopListView.addHeaderView(mNativeExpressADView, null, false);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) { // 广告渲染失败的回调
        Log.i(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) { // 广告渲染成功的回调
        Log.i(TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) { // 广告曝光的回调
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView adView) { // 广告点击的回调
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) { // 广告关闭的回调
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) { // 广告点击跳转离开应用的回调
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) { // 广告打开应用内其他页面的回调
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) { // 广告关闭应用内其他页面的回调
        Log.i(TAG, "onADCloseOverlay");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the ad view currently shown is destroyed here.
        if (mNativeExpressADView != null) {
            mNativeExpressADView.destroy();
        }
        System.gc();
    }

    // 主线程
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1000 shows the loading dialog; 1001 dismisses it only while it is showing, so a
            // repeated dismiss is harmless.
            switch (msg.arg1) {
                case 1000: // 显示进度条
                    if (mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;
                case 1001: // 关闭进度条
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
            }
        }
    }
}
