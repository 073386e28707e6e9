/*
 * Records speech through a speech-recognition event manager, shows the recognized text live, and
 * passes it to HtmlTranslateActivity for translation. The start button sends "asr.start" with JSON
 * parameters, clears the text collected so far and shows a status animation; the stop button, the
 * translate button and onDestroy send "asr.cancel". onEvent builds the displayed text from
 * mResultSB, which holds finished sentences, plus mResultsRecognition, which holds the current
 * partial sentence. Translating reads whatever the text view shows and forwards it with fixed
 * language extras.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.valrezo.voice.R;
import com.valrezo.voice.TransApi.TransApi;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音翻译
 */
public class VoiceTranslateActivity extends Activity implements View.OnClickListener,
																EventListener {
	
	private static final String TAG = "VoiceTranslateActivity";
	private ImageView mBackImageView = null;			//返回按钮
	private Button mStartRecogneBtn = null;				//开始识别按钮
	private Button mStopRecogneBtn = null;				//结束识别按钮
	private Button mTranslateButton = null;				//翻译按钮
	
	/**
	 * Set to null in onDestroy, which is why every click path checks it first.
	 */
	private EventManager mEventManager = null;			//识别发送管理器
	
	/**
	 * Holds sentences whose final result has already arrived; the text view shows this followed by
	 * the current partial text.
	 */
	private StringBuilder mResultSB = new StringBuilder();						//识别结果
	/**
	 * Latest partial text of the sentence in progress, reset to "" once its final result is
	 * appended to mResultSB.
	 */
	private String mResultsRecognition = "";			
	private TextView mResultsRecogneTextView = null;//显示识别结果的文本
	
	private ImageView mStatusImageView = null;
	/**
	 * Taken from the status image background in initView, so the layout must give that view an
	 * AnimationDrawable background or the cast fails.
	 */
	private AnimationDrawable mAnimationDrawable = null;
	
	private TransApi mTransApi = null;			//翻译接口
	
	//广告
	private BannerView mBannerView =  null;
	private int mBannerRetryCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_voice_translate);
		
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
		this.mStartRecogneBtn = (Button)this.findViewById(R.id.start_recogne_btn);
		this.mStartRecogneBtn.setOnClickListener(this);
		this.mStopRecogneBtn = (Button)this.findViewById(R.id.stop_recogne_btn);
		this.mStopRecogneBtn.setOnClickListener(this);
		this.mTranslateButton = (Button)this.findViewById(R.id.translate_btn);
		this.mTranslateButton.setOnClickListener(this);
		
		this.mResultsRecogneTextView = (TextView)this.findViewById(R.id.result_tv);
		
		this.mStatusImageView = (ImageView)this.findViewById(R.id.status_iv);
        // Hidden until recognition starts; the start and stop clicks toggle it together with the
        // animation.
        this.mStatusImageView.setVisibility(View.GONE);
        this.mAnimationDrawable = (AnimationDrawable) mStatusImageView.getBackground();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		this.mEventManager = EventManagerFactory.create(this, "asr");
		// Registering this activity routes every recognition event to onEvent.
		this.mEventManager.registerListener(this);
		
		this.mTransApi = new TransApi("YOUR_TRANSLATE_APP_ID", "YOUR_TRANSLATE_SECRET_KEY");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			//返回
		case R.id.go_back_imageView:
			finish();
			break;
			
			//开始识别
		case R.id.start_recogne_btn:
			JSONObject jsonObject = new JSONObject();
			// If a put fails, the exception is only printed and the keys added so far are still
			// sent.
			try {
				jsonObject.put("pid", 1737);
				jsonObject.put("accept-audio-volume", false);
				jsonObject.put("vad.endpoint-timeout", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(mEventManager != null)
			{
				mEventManager.send("asr.start",jsonObject.toString(), null ,0,0);
				
				// Reset on each start so a new session does not append to the last one; the text
				// view keeps the old text until the first partial result arrives.
				this.mResultSB = new StringBuilder();
				this.mResultsRecognition = "";
				
				this.mStatusImageView.setVisibility(View.VISIBLE);
	            this.mAnimationDrawable.start();
			}
			break;
			
			//结束识别
		case R.id.stop_recogne_btn:
			if(mEventManager != null)
			{
				mEventManager.send("asr.cancel","", null, 0, 0);
				// Stopping the animation and hiding the image reverses what the start click did.
				this.mAnimationDrawable.stop();
				this.mStatusImageView.setVisibility(View.GONE);
			}
			break;
			
			//翻译
		case R.id.translate_btn:
			gotoTranslate();
			break;
			
			default:break;
		}
	}
	
	/**
	 * 去翻译
	 */
	private void gotoTranslate(){
		// Reads the text view rather than the fields, so a partial sentence that has not been
		// finalized is included.
		String result = this.mResultsRecogneTextView.getText().toString();
		if(TextUtils.isEmpty(result))
		{
			Toast.makeText(this, "翻译内容不能为空", Toast.LENGTH_LONG).show();
		}else
		{
			if(mEventManager != null)
			{
				// Cancels any ongoing recognition before leaving this screen.
				mEventManager.send("asr.cancel","", null, 0, 0);
				this.mAnimationDrawable.stop();
				this.mStatusImageView.setVisibility(View.GONE);
			}
			
			// 跳转至HtmlTranslateActivity页面进行翻译
			Intent intent = new Intent(this,HtmlTranslateActivity.class);
			intent.putExtra("HTML_FROM_LANGUAGE", "en");
			intent.putExtra("HTML_TO_LANGUAGE", "zh");
			// Languages are always en to zh; for a result "hello", the content becomes "Thank you
			// for using our app。Here is the translate result：hello".
			intent.putExtra("HTML_FROM_TRANSLATE_CONTENT", "Thank you for using our app。"+"Here is the translate result："+result);
			startActivity(intent);
			}
	}
	
	/**
	 * 识别事件处理
	 */
	@Override
	public void onEvent(String name, String params, byte[] data, int offset, int length) {
		// Dispatches on the event name; events other than ready, finish and partial are ignored.
		if(name.equals("asr.ready"))
		{
			Toast.makeText(this, "开始讲话", Toast.LENGTH_SHORT).show();
			Log.i(TAG, "可以开始讲话");
			Log.i(TAG, "onEvent():: name is "+name +", params is "+params+", offset is "+offset+", length is "+length);
			
		}else if(name.equals("asr.finish"))
		{
			if(!TextUtils.isEmpty(params))
			{
				Log.i(TAG, "讲话结束");
				Log.i(TAG, "onEvent():: name is "+name +", params is "+params+", offset is "+offset+", length is "+length);
				// If the last sentence's final result was already appended, mResultsRecognition is
				// "" and nothing is added; if the session ended on a partial result only, that
				// partial is kept.
				this.mResultSB.append(this.mResultsRecognition);
			}
		}else if(name.equals("asr.partial"))
		{
			if(!TextUtils.isEmpty(params))
			{
				Log.i(TAG, "onEvent():: name is "+name +", params is "+params+", offset is "+offset+", length is "+length);
				try {
					JSONObject jsonObject = new JSONObject(params);
					// optString returns the array's JSON text, so ["hello"] becomes hello,
					// ["a","b"] becomes a,b, and any brackets or quotes in the recognized words
					// are removed as well.
					this.mResultsRecognition = jsonObject.optString("results_recognition","").replace("[", "").replace("]", "").replace("\"", "");
					this.mResultsRecogneTextView.setText(this.mResultSB+this.mResultsRecognition);
					// A sentence's final result is kept, so the next sentence is shown after it.
					if("final_result".equals(jsonObject.optString("result_type")))
					{
						this.mResultSB.append(this.mResultsRecognition);
						this.mResultsRecognition = "";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 广告处理
	 */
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mEventManager != null)
		{
			// Sent with null params here, where the click paths send "".
			mEventManager.send("asr.cancel", null, null, 0, 0);
			mEventManager.unregisterListener(this);	
			mEventManager = null;
		}
		
		// Runs whether or not the event manager existed, since initView always sets the animation.
		this.mAnimationDrawable.stop();
		if(mBannerView != null)
		{
			mBannerView.destroy();
		}
	}

}
