/*
 * Runs live speech recognition through the speech SDK's EventManager and shows the growing
 * transcript on screen. Start builds the engine parameters from the stored language code, sends
 * "asr.start", resets the text buffers and shows a recording animation. Stop sends "asr.cancel"
 * and hides the animation. The engine reports back through onEvent, where partial results update
 * the sentence in progress and final results move it into the committed text. Save writes the
 * displayed text through Tools.saveVoiceResult after checking external storage. onDestroy cancels
 * the session and unregisters the listener.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.valrezo.voice.R;
import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时语音识别Activity
 */
public class RecognitionActivity extends Activity implements View.OnClickListener, EventListener{
    private static final String TAG = "RecognitionActivity";

    /**
     * 返回按钮
     */
    private ImageView mBackImageView;
    /**
     * 设置按钮
     */
    private TextView mSettingTextView;
    /**
     * 开始识别
     */
    private Button mStartRecogneBtn;
    /**
     * 停止识别
     */
    private Button mStopRecogneBtn;
    /**
     * 保存按钮
     */
    private Button mSaveButton;

    // 语音识别核心库
    private EventManager mEventManager = null;

    /**
     * Holds the sentences that are already finalized. The display shows this text followed by the
     * sentence in progress.
     */
    private StringBuilder mResultSB = new StringBuilder();
    /**
     * Holds the sentence currently being recognized. It is replaced on every partial result and
     * moved into mResultSB once that sentence is final or the engine reports a finish.
     */
    private String mResultsRecognition = "";

    /**
     * 识别后显示的文字
     */
    private TextView mResultsRecogneTextView;
    /**
     * 录音波动状态动画
     */
    private ImageView mStatusImageView;
    private AnimationDrawable mAnimationDrawable = null;

    /**
     * 广点通横幅广告
     */
    private BannerView mBannerView = null;
    /**
     * Counts failed banner loads. It is never reset, so the retry limit covers the whole life of
     * this screen.
     */
    private int mBannerRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recognition);

        // initView must precede initData and addAD, because the click handlers and event callbacks
        // use the views it assigns.
        initView();

        initData();

        if (Tools.isShowAd()) {
            addAD();
        }
    }

    private void initView() {
        mBackImageView = (ImageView) findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mSettingTextView = (TextView) findViewById(R.id.setting_tv);
        mSettingTextView.setOnClickListener(this);
        mStartRecogneBtn = (Button) findViewById(R.id.start_recogne_btn);
        mStartRecogneBtn.setOnClickListener(this);
        mStopRecogneBtn = (Button) findViewById(R.id.stop_recogne_btn);
        mStopRecogneBtn.setOnClickListener(this);
        mSaveButton = (Button) findViewById(R.id.save_btn);
        mSaveButton.setOnClickListener(this);
        mResultsRecogneTextView = (TextView) findViewById(R.id.result_tv);
        mStatusImageView = (ImageView) findViewById(R.id.status_iv);
        mStatusImageView.setVisibility(View.GONE);
        // The status image is hidden until recognition starts. Its background must be an
        // AnimationDrawable in the layout, otherwise this cast throws ClassCastException.
        mAnimationDrawable = (AnimationDrawable) mStatusImageView.getBackground();
    }

    /**
     * 加载数据
     */
    private void initData(){
        //初始化识别引擎
        mEventManager = EventManagerFactory.create(this, "asr");
        //注册自己的输出事件类
        mEventManager.registerListener(this); //  EventListener 中 onEvent方法
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.go_back_imageView:
                finish();
                break;
            case R.id.setting_tv:
                Intent intentSetting = new Intent(this,RecogneSettingActivity.class);
                startActivity(intentSetting);
                break;
            case R.id.start_recogne_btn:

                // These parameters are rebuilt on every start, so a language chosen in the
                // settings screen applies from the next start onward.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pid", GlobalInfo.getLanguage(this));
                    jsonObject.put("accept-audio-volume", false);
                    jsonObject.put("vad.endpoint-timeout", 0); // 长语音
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The buffers are reset right after "asr.start". Text from the previous session is
                // therefore dropped from the buffers, but the text view keeps showing it until the
                // first new partial result arrives.
                if (null != mEventManager){
                    mEventManager.send("asr.start", jsonObject.toString(), null, 0, 0);
                    mResultSB = new StringBuilder();
                    mResultsRecognition = "";

                    //设置 录音波动动画
                    mStatusImageView.setVisibility(View.VISIBLE);
                    mAnimationDrawable.start();
                }
                break;
            case R.id.stop_recogne_btn:

                // Only the engine and the animation are stopped. mResultSB and the text view keep
                // their content, so the transcript can still be saved afterwards.
                if (null != mEventManager){
                    mEventManager.send("asr.cancel", "", null, 0, 0);
                    mAnimationDrawable.stop();
                    mStatusImageView.setVisibility(View.GONE);
                }

                break;
            case R.id.save_btn:
                gotoSave();
                break;
            default:
                break;
        }
    }

    /**
     * 保存
     */
    private void gotoSave(){
        // Saves what is displayed rather than the buffers, so the sentence in progress is
        // included.
        String saveContent = mResultsRecogneTextView.getText().toString();
        if (TextUtils.isEmpty(saveContent)){
            Toast.makeText(this,"保存内容不能为空",Toast.LENGTH_LONG).show();
        }else{
            String sdState = Environment.getExternalStorageState();
            // Only the mounted state proceeds. Any other external storage state shows a toast and
            // writes nothing.
            if (!sdState.equals(Environment.MEDIA_MOUNTED)){
                //sdcard不可用
                Toast.makeText(this,"SD卡不可用",Toast.LENGTH_LONG).show();
            }else{

                // A null or empty result means the save failed. Otherwise the result is shown to
                // the user as the saved location.
                String result = Tools.saveVoiceResult(this,saveContent);
                Log.i(TAG,"gotoSave result is "+result);
                if (!TextUtils.isEmpty(result)){


                    // A successful save also cancels the running session and stops the animation,
                    // the same steps the stop button takes.
                    if (null != mEventManager){
                        mEventManager.send("asr.cancel", "", null, 0, 0);
                        mAnimationDrawable.stop();
                        mStatusImageView.setVisibility(View.GONE);
                    }

                    Toast.makeText(this,"已为您保存至"+result,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this,"保存失败",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {

        // Only three event names are handled here. Any other event reaches this method and is
        // ignored.
        if (name.equals("asr.ready")){
            Toast.makeText(this,"开始讲话",Toast.LENGTH_SHORT).show();
            Log.i(TAG,"可以开始讲话");
            Log.i(TAG,"onEvent():: name is "+
                    name+", params is "+ params+", offset is "+ offset+", length is "+ length);
        }else if (name.equals("asr.finish")){
            if (!TextUtils.isEmpty(params)){
                Log.i(TAG,"讲话结束");
                Log.i(TAG,"onEvent():: name is "+
                        name+", params is "+ params+", offset is "+ offset+", length is "+ length);
                // Appends the sentence in progress to the committed text. If a final_result
                // partial has already moved it, mResultsRecognition is empty and nothing is added.
                mResultSB.append(mResultsRecognition);
            }
        }else if (name.equals("asr.partial")){
            if (!TextUtils.isEmpty(params)){
                Log.i(TAG,"onEvent():: name is "+
                        name+", params is "+ params+", offset is "+ offset+", length is "+ length);
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    // results_recognition arrives as a JSON array, and optString returns its text
                    // form. Stripping the brackets and quotes leaves just the words: ["你好"]
                    // becomes 你好, and ["a","b"] becomes a,b. A missing key gives an empty string.
                    mResultsRecognition = jsonObject.optString("results_recognition","").replace("[","").replace("]","").replace("\"","");
                    // The display is the committed text plus the current sentence. For example,
                    // committed "今天" and partial "天气" show 今天天气.
                    mResultsRecogneTextView.setText(mResultSB+mResultsRecognition);
                    // A sentence's final result is kept, so the next sentence is shown after it.
                    if ("final_result".equals(jsonObject.optString("result_type"))) {
                        mResultSB.append(mResultsRecognition);
                        mResultsRecognition = "";
                    }
                } catch (JSONException e) {
                    // Malformed params are logged and the event is dropped, so the display keeps
                    // its previous text.
                    e.printStackTrace();
                }
            }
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
                // The pre-increment counts this failure before comparing. With a limit of 3, three
                // reloads are tried and the fourth failure stops retrying.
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
        // Unregistering stops the engine from calling onEvent on a destroyed activity. Setting the
        // field to null makes the null checks in the click handlers skip the engine.
        if (null != mEventManager) { //取消识别并注销监听
            mEventManager.send("asr.cancel", null, null, 0, 0);
            mEventManager.unregisterListener(this);
            mEventManager=null;
        }

        // Stopped unconditionally, since initView always assigns the drawable before this can run.
        mAnimationDrawable.stop();
        // The banner is null when ads were disabled.
        if (null != mBannerView) {
            mBannerView.destroy();
        }
    }
}
