/*
 * Lets the user type text and hear it spoken through a singleton speech synthesizer, with an
 * optional banner ad. onCreate binds the views, then initData posts a message to MyHandler, which
 * starts a background thread that obtains the synthesizer, registers this activity as its
 * listener, authenticates, applies the speaker, volume, speed and pitch read from GlobalInfo, and
 * initializes online synthesis. Until that thread assigns mSpeechSynthesizer, clicks, onStop and
 * onDestroy skip it. onStop stops playback, onDestroy releases the synthesizer, clears the field
 * and destroys the banner, and the synthesizer callbacks only log.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

/**
 * Because the worker thread passes this instance to setSpeechSynthesizerListener, the synthesizer
 * reports progress and errors through the callback methods below.
 */
public class SynthesisActivity extends Activity implements View.OnClickListener, SpeechSynthesizerListener {

    private static final String TAG = "SynthesisActivity";
	private ImageView mBackImageView = null;			//返回按钮
	private EditText mInputEditText = null;				//待合成文字输入框
	private Button mSynthesisButton = null;				//开始合成按钮
	
	/**
	 * Stays null until the worker thread started from MyHandler assigns it, so a click, onStop or
	 * onDestroy before that point finds it null and leaves it alone.
	 */
	private volatile SpeechSynthesizer mSpeechSynthesizer = null;
	private TextView mSettingTextView = null;
	/**
	 * Created in initData on the main thread, so the no-argument Handler is bound to the main
	 * looper and handleMessage runs there; it only starts the worker thread.
	 */
	private MyHandler mMyHandler = null;
	
	//广告
	private BannerView mBannerView =  null;
	/**
	 * Never reset, so over the life of one activity instance the banner is reloaded at most
	 * Tools.AD_RETRY_TIMES times in total.
	 */
	private int mBannerRetryCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_synthesis);
		
		initView();
		initData();
		
		// When ads are off, mBannerView stays null and onDestroy skips destroying it.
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
		this.mInputEditText = (EditText)this.findViewById(R.id.input_text_edittext);
		this.mSynthesisButton = (Button)this.findViewById(R.id.synthesis_button);
		this.mSynthesisButton.setOnClickListener(this);
		
		this.mSettingTextView = (TextView)this.findViewById(R.id.setting_tv);
		this.mSettingTextView.setOnClickListener(this);
		
	}
	
	private void initData(){
		this.mMyHandler = new MyHandler();
		Message msg = new Message();
		// 1000 is the only arg1 value MyHandler acts on; any other value falls through to its
		// default branch and nothing starts.
		msg.arg1 = 1000;
		mMyHandler.sendMessage(msg);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 按钮点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			//返回
		case R.id.go_back_imageView:
			finish();
			break;
			
			//合成
		case R.id.synthesis_button:
			gotoSynthesis();
			break;
			
			//设置
		case R.id.setting_tv:
		{
			// Settings opens on top of this screen, which then gets onStop, so any playback in
			// progress is stopped there.
			Intent intentSetting = new Intent(this,SettingActivity.class);
			startActivity(intentSetting);
			break;
		}
			
			default:break;
		}
	}

	/**
	 * 去合成
	 */
	private void gotoSynthesis() {
		// Nothing is spoken before the worker thread has assigned the synthesizer.
		if(mSpeechSynthesizer == null) return;
		String content = this.mInputEditText.getText().toString();
		// TextUtils.isEmpty only catches a zero-length string, so text made only of spaces is
		// passed to speak as it is.
		if(TextUtils.isEmpty(content))
		{
			//为空时，说默认的提示语
			mSpeechSynthesizer.speak("你好，请输入您要说的话");
		}else
		{
			//不为空时，说输入的内容
			mSpeechSynthesizer.speak(content);
		}
		
	}

	/**
	 * 合成开始
	 */
	@Override
	public void onSynthesizeStart(String s) {
		Log.i(TAG, "onSynthesizeStart():: s is "+s);
	}

	/**
	 * 合成过程中
	 */
	@Override
	public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
		Log.i(TAG, "onSynthesizeDataArrived():: s is "+s);
	}

	@Override
	public void onSynthesizeFinish(String s) {
		Log.i(TAG, "onSynthesizeFinish():: s is "+s);
	}

	@Override
	public void onSpeechStart(String s) {
		Log.i(TAG, "onSpeechStart():: s is "+s);
		
	}

	@Override
	public void onSpeechProgressChanged(String s, int i) {
		Log.i(TAG, "onSpeechProgressChanged():: s is "+s+", i is "+i);
		
	}

	/**
	 * 合成结束
	 */
	@Override
	public void onSpeechFinish(String s) {
		Log.i(TAG, "onSpeechFinish():: s is "+s);
		
	}
	
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
            case 1000:
            	// 初始化，创建单例的合成对象
            	new Thread(new Runnable() {

					@Override
					public void run() {
						mSpeechSynthesizer = SpeechSynthesizer.getInstance();
						mSpeechSynthesizer.setContext(SynthesisActivity.this);
						mSpeechSynthesizer.setSpeechSynthesizerListener(SynthesisActivity.this);
						// 此处需要将setApiKey方法的两个参数转换为自己的app key和secret key。
						mSpeechSynthesizer.setAppId("YOUR_TTS_APP_ID");
						mSpeechSynthesizer.setApiKey("YOUR_TTS_API_KEY","YOUR_TTS_SECRET_KEY");
						// Authenticates for online mode, the same mode that initTts is given
						// below.
						mSpeechSynthesizer.auth(TtsMode.ONLINE);

						// 设置当前的发音人
						mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, GlobalInfo.getSpeaker(SynthesisActivity.this));
						// 设置合成音量
						mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, GlobalInfo.getSpeakerVolume(SynthesisActivity.this));
						// 设置合成语速
						mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, GlobalInfo.getSpeakerSpeed(SynthesisActivity.this));
						// 设置合成语调
						mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, GlobalInfo.getSpeakerPitch(SynthesisActivity.this));

						// 初始化tts
						mSpeechSynthesizer.initTts(TtsMode.ONLINE);

					}
				}).start();
            	break;
            default:break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        // A null synthesizer is treated as result 0, so no toast appears; any non-zero return from
        // stop is shown as "Error is N".
        int result = mSpeechSynthesizer == null ? 0 : mSpeechSynthesizer.stop();
        if(0 != result){
            Toast.makeText(SynthesisActivity.this, "Error is "+result, Toast.LENGTH_SHORT).show();
        }
    }
    
	@Override
	public void onError(String s, SpeechError speechError) {
		Log.e(TAG, "onError():: s is "+s);
		// Logs the SDK error code and its description together with the utterance id passed in s.
		Log.e(TAG, "onError():: code is "+speechError.code+", "+speechError.description);
		LoggerProxy.printable(true); // 日志打印在logcat中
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
                // Pre-increment means that with AD_RETRY_TIMES of 3, the first three no-fill
                // callbacks each reload the banner and the fourth one stops.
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
	    // Same null handling as onStop: 0 when the synthesizer was never assigned, otherwise the
	    // result of release, with non-zero shown in a toast.
	    int result = mSpeechSynthesizer == null ? 0 : mSpeechSynthesizer.release();
	    if(0 != result){
            Toast.makeText(SynthesisActivity.this, "Error is "+result, Toast.LENGTH_SHORT).show();
        }
	    // Cleared after release so nothing later in this instance speaks through a released
	    // singleton.
	    this.mSpeechSynthesizer = null;
		if(mBannerView != null)
		{
			mBannerView.destroy();
		}
		// Here the superclass call comes after the synthesizer and banner cleanup.
		super.onDestroy();
	}

}
