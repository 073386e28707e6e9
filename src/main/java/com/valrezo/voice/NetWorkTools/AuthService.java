/*
 * Talks to a remote OCR service over HTTPS. getAuth trades an API key and secret key for an access
 * token; getGeneralBasicResult sends a Base64 image together with a stored token for plain text
 * recognition through HttpUtil.post. Both methods catch every exception, log it and return null,
 * so callers must check the result.
 */
package com.valrezo.voice.NetWorkTools;

import android.content.Context;
import android.util.Log;

import com.valrezo.voice.constants.GlobalInfo;
import com.valrezo.voice.tools.Base64Util;
import com.valrezo.voice.tools.FileUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AuthService {
    private static final String TAG = "AuthService";

    /**
     * 获取权限token
     *
     * @return access_token，失败时返回null
     */
    public static String getAuth(String ak, String sk) {
        // 获取token地址
        String authHost = "https://aip.baidubce.com/oauth/2.0/token?";
        Log.i(TAG, "authHost is " + authHost);

        String getAccessTokenUrl = authHost
                // 1. grant_type为固定参数
                + "grant_type=client_credentials"
                // 2. API Key
                + "&client_id=" + ak
                // 3. Secret Key
                + "&client_secret=" + sk;

        String result = "";
        String access_token = null;
        try {
            URL realUrl = new URL(getAccessTokenUrl);
            // 打开和URL之间的连接
            HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
                // Response headers are only written to stderr; they do not affect the result.
                System.err.println(key + "--->" + map.get(key));
            }
            // 定义 BufferedReader输入流来读取URL的响应
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            // Lines are joined without separators, which does not change the JSON that is parsed.
            while ((line = in.readLine()) != null) {
                result += line;
            }
            in.close();
            connection.disconnect();
            JSONObject jsonObject = new JSONObject(result);
            // getString throws when the reply has no access_token field, for example on an error
            // reply; the catch then leaves the result null.
            access_token = jsonObject.getString("access_token");
            return access_token;
        } catch (Exception e) {
            Log.e(TAG, "Exception is " + e.toString());
            e.printStackTrace(System.err);
        }
        return access_token;
    }

    public static JSONObject getGeneralBasicResult(Context context, String imagePath, int translateType) {
        JSONObject jsonObject = null;
        String detectUrl = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic";
        String type = "";
        // Types 0 and 3 both map to CHN_ENG, 1 to JAP, 2 to KOR; any other value leaves the
        // language parameter empty.
        switch (translateType) {
            case 0:
                type = "CHN_ENG";   //中文英语
                break;
            case 1:
                type = "JAP";        //日语
                break;
            case 2:
                type = "KOR";        //韩语
                break;
            case 3:
                type =  "CHN_ENG";   //中英混合
                break;
        }
        try {
            // The whole file is read into memory and encoded; a missing file throws and the method
            // returns null.
            byte[] imgData = FileUtil.readFileByBytes(imagePath);
            String imgStr = Base64Util.encode(imgData);
            // Base64 output holds plus, slash and equals, so the image value is URL-encoded to
            // survive the form body.
            String imgParam = "language_type=" + type //识别语言类型
                    + "&detect_direction=true"        //检测图像朝向
                    + "&" + URLEncoder.encode("image", "UTF-8") + "=" + URLEncoder.encode(imgStr, "UTF-8");
            Log.i(TAG, "getGeneralBasicResult():: params is " + imgParam);
            // The token is read from stored state, not fetched here, so a usable token must
            // already be stored.
            String accessToken = GlobalInfo.getToken(context);
            String result = "";
            Log.i(TAG, "detectUrl is " + detectUrl);
            Log.i(TAG, "params is " + imgParam);
            result = HttpUtil.post(detectUrl, accessToken, imgParam);
            Log.i(TAG, "result is " + result);
            // A reply that is not JSON throws here and the method returns null.
            jsonObject = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception is " + e.toString());
        }
        return jsonObject;
    }
}
