package com.evnotra.nurseforshulan.utils;

import android.app.Activity;

import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Date;

/**
 * The server's address and time.
 */
public class NetworkConfigUtil {
    /** The address every request goes to: the one setting. */
    public static String getApiServerAddress(Activity activity) {
        return Constants.HTTP_REQUEST_PREFIX;
    }

    /** Asks the server for its time (its Date header) and keeps it in DateUtil.LATEST_SERVER_TIME. */
    public static void getServerTime() {
        HttpUtil.sendHeadRequest(Constants.HTTP_REQUEST_PREFIX + "/", new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                DateUtil.LATEST_SERVER_TIME = System.currentTimeMillis();
            }

            @Override
            public void onResponse(Response response) {
                Date date = response.headers().getDate("Date");
                DateUtil.LATEST_SERVER_TIME = date != null ? date.getTime() : System.currentTimeMillis();
            }
        });
    }
}
