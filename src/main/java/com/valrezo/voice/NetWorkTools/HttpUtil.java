/*
 * Sends one form-encoded POST with the access token added as a query parameter, and returns the
 * whole reply body as one string. The body is written and its stream closed before the reply is
 * read, so the request is complete before any answer is expected.
 */
package com.valrezo.voice.NetWorkTools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * 以表单方式POST参数到 url?access_token=…，返回应答内容
     */
    public static String post(String requestUrl, String accessToken, String params) throws Exception {
        URL url = new URL(requestUrl + "?access_token=" + accessToken);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(params.getBytes("UTF-8"));
        out.close();

        // An error status makes getInputStream throw, so the caller gets an exception instead of
        // the error body. readLine drops line breaks, so a reply of several lines comes back
        // joined into one.
        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        StringBuilder result = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            result.append(line);
        }
        in.close();
        return result.toString();
    }
}
