/*
 * Builds the parameters of an Alipay app payment for one fixed membership item priced 5.00. It
 * turns them into the order string and signs them with RSA or RSA2. buildOrderParam and getSign
 * read the same map in the same sorted key order. The order string carries URL-encoded values
 * while the signature covers the raw ones, so the map must not change between the two calls.
 */
package com.valrezo.voice.tools;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 支付宝 app 支付的订单参数和签名
 */
public class OrderInfoUtil2_0 {
    private static final String TAG = "OrderInfoUtil2_0";

    // 会员的商品名称和价格
    private static final String SUBJECT = "会员";
    private static final String TOTAL_AMOUNT = "5.00";

    /**
     * 订单参数
     */
    public static Map<String, String> buildOrderParamMap(String app_id, boolean rsa2) {
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("app_id", app_id);
        // Each call makes a new out_trade_no, so building the map twice gives two different
        // orders. The JSON is built by hand, so SUBJECT and TOTAL_AMOUNT must contain no quotes.
        keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"" + TOTAL_AMOUNT + "\",\"subject\":\"" + SUBJECT + "\","
                + "\"out_trade_no\":\"" + getOutTradeNo() + "\"}");
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        // The sign_type set here must agree with the rsa2 flag later passed to getSign, which
        // picks the matching hash.
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        keyValues.put("version", "1.0");
        return keyValues;
    }

    /**
     * 订单参数串：key=URL编码的value，以&连接
     */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // Keys come in String order: app_id, biz_content, charset, method, sign_type, timestamp,
        // version.
        for (String key : sortedKeys(map)) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(urlEncode(map.get(key)));
        }
        return sb.toString();
    }

    /**
     * 对按key排序的 key=value 串签名，返回 "sign=URL编码的签名"
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        StringBuilder content = new StringBuilder();
        for (String key : sortedKeys(map)) {
            if (content.length() > 0) {
                content.append("&");
            }
            content.append(key).append("=").append(map.get(key));
        }
        try {
            // rsaKey must be a Base64 PKCS#8 RSA private key. A bad key throws and ends in the
            // catch below.
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(privateKey);
            signature.update(content.toString().getBytes("UTF-8"));
            // The Base64 signature is URL-encoded as well, because its +, / and = characters would
            // otherwise change meaning in the query string.
            return "sign=" + urlEncode(Base64Util.encode(signature.sign()));
        } catch (Exception e) {
            Log.e(TAG, "getSign():: " + e.toString());
        }
        // Any failure leaves only a log line and an empty string, not an exception.
        return "";
    }

    private static List<String> sortedKeys(Map<String, String> map) {
        // Sorting a copy leaves the map's own key set untouched.
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        return keys;
    }

    private static String urlEncode(String value) {
        try {
            // UTF-8 is always supported, so the fallback is not reached in practice. A null value
            // makes encode throw.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 商户订单号：时间加随机数
     */
    private static String getOutTradeNo() {
        String time = new SimpleDateFormat("MMddHHmmss", Locale.CHINA).format(new Date());
        // Ten time digits are followed by an unpadded random number from 0 to 99999, so the result
        // is 11 to 15 characters long. Only the random part tells apart orders made in the same
        // second.
        return time + new Random().nextInt(100000);
    }
}
