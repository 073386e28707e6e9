/*
 * Lists every entry in the Constants.VOICE_RESULT_SAVE_PATH directory and, when a row is tapped,
 * reads that file as text and opens RecordItemActivity with its content and path. onCreate finds
 * the views and attaches an adapter over mFileItemLists, and onResume rescans the directory each
 * time the screen comes back. When Tools.isShowAd() is true, a native ad load starts; onADLoaded
 * stores the batch and getAdView shows one random ad as a list header. That header shifts row
 * positions, which is why onItemClick subtracts the header count.
 */
package com.valrezo.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valrezo.voice.R;
import com.valrezo.voice.adapter.FileListAdapter;
import com.valrezo.voice.constants.Constants;
import com.valrezo.voice.model.FileItem;
import com.valrezo.voice.tools.Tools;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecordListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, NativeExpressAD.NativeExpressADListener {
    private static final String TAG = "RecordListActivity";
    private ImageView mBackImageView = null;
    private ListView mFileListView = null;
    private FileListAdapter  mFileListAdapter = null;
    /**
     * Rows shown by the list; onResume empties and refills it, and onItemClick indexes into it
     * after removing the header offset.
     */
    private ArrayList<FileItem> mFileItemLists = null;
    private NativeExpressAD mNativeExpressAD = null;
    private List<NativeExpressADView> mNativeExpressADViewLists = new ArrayList<NativeExpressADView>();
    private NativeExpressADView mNativeExpressADView = null;         // 加载广告View
    /**
     * Counts failed native ad loads for the whole life of the screen and is never reset, so a
     * failure after a success still counts toward Tools.AD_RETRY_TIMES.
     */
    private int mNativeAdRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_path);

        // Views must be found before initData wires the adapter and click listener to
        // mFileListView.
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
        mFileListView = (ListView)findViewById(R.id.file_listview);
    }

    //  初始化数据
    private void initData(){
        mFileItemLists = new ArrayList<FileItem>();
        mFileListAdapter = new FileListAdapter(this, mFileItemLists);
        mFileListView.setAdapter(mFileListAdapter);
        mFileListView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is rebuilt on every resume, so coming back from another screen shows the
        // directory as it is now. Rows follow whatever order File.listFiles returns, with no
        // sorting; a missing or empty directory leaves the list empty.
        mFileItemLists.clear();
        String filePath = Constants.VOICE_RESULT_SAVE_PATH;
        File  fileItemDir = new File(filePath);
        if(fileItemDir != null && fileItemDir.exists()){
            File[] files = fileItemDir.listFiles();
            if(files != null && files.length > 0){
                for(int i = 0; i < files.length; i ++){
                    FileItem item = new FileItem();
                    Log.i(TAG, "path name is " + files[i].getName());
                    item.setFileName(files[i].getName());
                    item.setFilePath(files[i].getPath());

                    mFileItemLists.add(item);
                }
            }
        }

        mFileListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.go_back_imageView :
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions count the ad header, so the header count is subtracted to get the index
        // into mFileItemLists: with one header, a tap at position 3 reads item 2. Without the ad
        // the count is 0 and positions map straight to indexes.
        int headViewCount = mFileListView.getHeaderViewsCount();
        Log.i(TAG, "onItemClick():: headViewCount is " + headViewCount);
        if(!mFileItemLists.isEmpty() && mFileItemLists.size() > position - headViewCount){
            FileItem currentItem = mFileItemLists.get(position - headViewCount);
            String path = currentItem.getFilePath();
            StringBuffer sb = new StringBuffer();
            File file = new File(path);
            if(file != null && file.exists()){
                try {
                    // Lines are appended without separators, since readLine drops line endings, so
                    // a file with lines ab and cd yields abcd.
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    try {
                        String s = null;
                        while ((s = br.readLine()) != null) {
                            sb.append(s);
                        }
                        br.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }catch(FileNotFoundException e){
                    e.printStackTrace();
                }

                Log.i(TAG, "sb is " + sb.toString());
                // An empty or unreadable file leaves sb empty, and then no screen is opened.
                if(!TextUtils.isEmpty(sb.toString())) {
                    Intent  intentItem = new Intent(this, RecordItemActivity.class);
                    intentItem.putExtra("VOICE_RECORD_ITEM_CONTENT", sb.toString());
                    intentItem.putExtra("VOICE_RECORD_ITEM_PATH", path);
                    startActivity(intentItem);
                }
            }
        }
    }

    // 如过GDT广告
    private void addAd() {
        // 注册广告
        mNativeExpressAD = new NativeExpressAD(this, getMyADSize(), "YOUR_GDT_APP_ID", "YOUR_GDT_NATIVE_POS_ID", this); // 传入Activity
        // Video ads auto-play only on Wi-Fi and start muted.
        mNativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                        .build());

        // 开启广告
        mNativeExpressAD.loadAD(10);

    }

    private ADSize getMyADSize() {
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 代表广告的宽高（单位dp）
    }

    @Override
    public void onNoAD(AdError error) {
        // The counter is raised before the comparison, so with a limit of 3 the first three
        // failures reload and the fourth stops; the reload passes 3, not the first request's 10.
        Log.i("AD_DEMO", String.format("onADError, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()));
        // 当广告加载失败，重新加载广告
        if (++mNativeAdRetryCount <= Tools.AD_RETRY_TIMES) mNativeExpressAD.loadAD(3);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.i(TAG, "onADLoaded: " + adList.size());
        mNativeExpressADViewLists = adList;
        getAdView();
    }

    private void getAdView(){
        // 已加载得到的广告数据被封装为NativeExpressADView,此处用一个变量将其保存并且调用render().
        if(mNativeExpressADViewLists.size() > 0){
            // 先清除再添加广告,否不然之前的广告还存在
            if(mFileListView.getHeaderViewsCount() > 0){
                // The old header is taken out before the new one goes in, so each load replaces
                // the ad row instead of stacking another.
                mFileListView.removeHeaderView(mNativeExpressADView);
            }

            // 先清除再添加广告,否不然之前的广告还存在
            if (mNativeExpressADView != null) {
                // The replaced ad view is released here; the one still shown is released in
                // onDestroy.
                mNativeExpressADView.destroy();
            }

            // 广告数据AdList只支持被渲染一次,请避免对同一个广告数据多次调用render方法.
            // 将当前获取的的广告保存
            Random rand = new Random();
            // nextInt(size) returns an index from 0 to size-1, so in a batch of 10 any of the ten
            // ads can be shown; the size check above keeps nextInt from getting 0.
            int i = rand.nextInt(mNativeExpressADViewLists.size());
            mNativeExpressADView = mNativeExpressADViewLists.get(i);
            mNativeExpressADView.render();

            // Added as not selectable, so the ad row is not treated as a file row.
            mFileListView.addHeaderView(mNativeExpressADView, null, false);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.i(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.i(TAG, "onRenderSuccess");
    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
        Log.i(TAG, "onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
        Log.i(TAG, "onADCloseOverlay");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mNativeExpressADView != null){
            mNativeExpressADView.destroy();
        }
        System.gc();
    }
}
