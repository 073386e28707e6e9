/*
 * Shows a translation result that arrives as a JSON string in an Intent extra, and lets the user
 * save it to storage. initData joins the "dst" field of each element of the "trans_result" array
 * into mResults and shows it; when that array is missing it shows "error_msg" instead. A
 * successful parse may also trigger an interstitial ad, and a banner is added when ads are on.
 * Saving writes mResults through Tools.saveVoiceResult, but only when external storage is mounted,
 * and closes the screen when it succeeds.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrezo.voice.R;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslateResultActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "TranslateResultActivity";
	private ImageView mBackImageView = null;		//返回按钮
	private Button mSaveButton = null;				//保存按钮
	/**
	 * Stays empty unless "trans_result" was parsed, so saving after an error response or malformed
	 * JSON passes an empty string to saveVoiceResult.
	 */
	private String mResults = "";
	private TextView mResultsRecogneTextView = null;
	
	//广告
	private BannerView mBannerView =  null;
	private int mBannerRetryCount = 0;
	/**
	 * Kept as a field, so every nested addInsertAd attempt shares one count, separate from the
	 * banner counter.
	 */
	private int mInsertAdRetryCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translate_result);
		
		initView();
		initData();
		
		if(Tools.isShowAd())
		{
			addAD();
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		this.mBackImageView = (ImageView)this.findViewById(R.id.go_back_imageView);
		this.mBackImageView.setOnClickListener(this);
		this.mSaveButton = (Button)this.findViewById(R.id.save_btn);
		this.mSaveButton.setOnClickListener(this);
		
		this.mResultsRecogneTextView = (TextView)this.findViewById(R.id.result_tv);
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		if(this.getIntent() != null && this.getIntent().getExtras() != null)
		{
			// The two-argument getString returns "" when the key is absent, so a missing extra
			// ends up in the same branch as empty content.
			String content = this.getIntent().getExtras().getString("PREFERENCES_GLOBAL_TRANSLATE_CONTENT","");
			Log.i(TAG,"content is "+content);
			if(!TextUtils.isEmpty(content))
			{
				//解析翻译结果
				try {
					// For {"trans_result":[{"dst":"A"},{"dst":"B"}]} the view shows "AB": the
					// pieces are joined with no separator.
					JSONObject jsonObject = new JSONObject(content);
					if(jsonObject != null)
					{
						JSONArray transResult = jsonObject.optJSONArray("trans_result");
						StringBuffer sb = new StringBuffer();
						if(transResult != null)
						{
							for(int i=0;i<transResult.length();i++)
							{
								// optString yields "" for an element without "dst", so that
								// element adds nothing to the result.
								String data = transResult.optJSONObject(i).optString("dst", "");
								sb.append(data);
							}
							
							Log.i(TAG, "translate sb is "+sb);
							mResults = sb.toString();
							mResultsRecogneTextView.setText(mResults);
							
							if(Tools.isShowAd())
							{
								// The interstitial is tried only after a successful parse, never
								// for an error response.
								addInsertAd();
							}
						}else
						{
							// With neither "trans_result" nor "error_msg" present, the text view
							// is set to an empty string.
							String error_msg = jsonObject.optString("error_msg", "");
							mResultsRecogneTextView.setText(error_msg);
						}
					}
				} catch (JSONException e) {
					// On malformed JSON the view keeps the text from the layout and mResults
					// remains empty.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 按钮点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			//返回按钮
		case R.id.go_back_imageView:
			finish();
			break;
			
			//保存按钮
		case R.id.save_btn:
			gotoSave();
			break;
			
			default:break;
		}
	}

	/**
	 * 去保存
	 */
	private void gotoSave() {
		// Saving is refused with a toast unless external storage reports MEDIA_MOUNTED.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(TranslateResultActivity.this, "SD卡不可用", Toast.LENGTH_LONG).show();
        }else 
        {
        	String ret = Tools.saveVoiceResult(this,mResults);
        	Log.i(TAG,"gotoSave result is "+ret);
        	// A non-empty return is treated as the saved location and shown in the toast; an empty
        	// or null return counts as failure and the screen stays open.
        	if(!TextUtils.isEmpty(ret))
        	{
        		Toast.makeText(TranslateResultActivity.this,"已为您保存至"+ret,Toast.LENGTH_SHORT).show();
        		this.finish();
        	}else
        	{
        		Toast.makeText(TranslateResultActivity.this,"保存失败",Toast.LENGTH_SHORT).show();
        	}
        }
	}
	
	private void addAD(){
		RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.adcontent);
		mBannerView =  new BannerView(this,ADSize.BANNER,"YOUR_AD_APP_ID", "YOUR_BANNER_POS_ID");
		//设置广告刷新时间
        mBannerView.setRefresh(30);
        mBannerView.setShowClose(true);
        //设置广告监听器
        mBannerView.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.e(TAG, "onNoAD，eCode=" + error.getErrorCode());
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
	
	private void addInsertAd(){
		// Checked again on every retry, because onNoAD calls this method again.
		if(Tools.isShowInsertAd(this))
        {
	        // Each attempt builds a fresh InterstitialAD, which the listener captures so it can
	        // show that same ad.
	        InterstitialAD iad = new InterstitialAD(this, "YOUR_AD_APP_ID", "YOUR_INTERSTITIAL_POS_ID");
	        iad.setADListener(new AbstractInterstitialADListener() {
	            @Override
	            public void onADReceive() {
	                Log.i(TAG, "addInsertAd():: onADReceive");
	                // Shown only while the activity is alive; isDestroyed needs API level 17 or
	                // higher.
	                if (!isFinishing() && !isDestroyed()) iad.show();
	            }
	            @Override
	            public void onNoAD(AdError error) {
	            	Log.e(TAG, "addInsertAd():: onNoAD error is "+error.getErrorMsg());
	                // A no-fill starts a new interstitial request, at most Tools.AD_RETRY_TIMES times
	                // and not once the screen is closing, as long as isShowInsertAd still allows it.
	                if (++mInsertAdRetryCount <= Tools.AD_RETRY_TIMES && !isFinishing()) addInsertAd();
	            }
	        });
	        iad.loadAD();
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mBannerView != null)
		{
			// Only the banner is held in a field, so it is the only ad released here.
			mBannerView.destroy();
		}
	}

}
