/*
 * Sends a JSON object as the UTF-8 body of an HTTP POST and hands the response body, as text, to a
 * Callback. Each call opens its own connection on its own new thread, so calls can overlap and
 * their replies arrive in whatever order the server finishes them.
 */
package com.selvira.thikthak.SimpleClasses;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ApiRequest {

    // posts the json to the url on a worker thread and hands the answer to the callback on the main thread
    public static void Call_Api(Context context, final String url, final JSONObject jsonObject, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The JVM's http.proxyHost and http.proxyPort properties apply to this
                    // connection, which is how the tests send these requests to a local server.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // This blocks until the whole reply has been read. An error status such as 404
                    // or 500 makes getInputStream throw, so only successful replies reach the
                    // callback.
                    final String resp = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.Responce(resp);
                        }
                    });
                } catch (Exception e) {
                    // Every failure ends here with only a printed stack trace, so the callback is
                    // never called and the caller gets no reply at all.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
