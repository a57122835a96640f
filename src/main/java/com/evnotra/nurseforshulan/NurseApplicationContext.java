package com.evnotra.nurseforshulan;

import android.app.Application;
import android.content.Context;

import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps the context for the static helpers and sets up the image loader.
 */
public class NurseApplicationContext extends Application {
    private static NurseApplicationContext context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static NurseApplicationContext getContext() {
        return context;
    }

    /** Sets the salt that HttpUtil appends to every sign string. */
    public void setSalt() {
        HttpUtil.SALT = getString(R.string.sign_salt);
    }
}
