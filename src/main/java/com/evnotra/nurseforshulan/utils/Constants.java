package com.evnotra.nurseforshulan.utils;

import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.R;

/**
 * Hosts and fixed names. Every host comes from the one setting, the string resource server_host.
 */
public class Constants {
    public static final String SERVER_HOST = NurseApplicationContext.getContext().getString(R.string.server_host);

    public static final String HTTP_REQUEST_PREFIX = SERVER_HOST;
    public static final String NURSE_TRAIN_REQUEST_PREFIX = SERVER_HOST;
    public static final String USER_CENTER_HOST = SERVER_HOST;
    public static final String HTTP_CFY_PREFIX = SERVER_HOST;
    public static final String TRADE_CENTER_HOST = SERVER_HOST;
    public static final String HTTP_CMS_PREFIX = SERVER_HOST;
    public static final String DISEASE_HOST = SERVER_HOST;
    /** The YGY content service: one url, the form field "api" picks the operation. */
    public static final String HTTP_YGY_PREFIX = SERVER_HOST + "/ygy/api";
    public static final String GET_IMAGE_PREFIX = SERVER_HOST + "/files/";

    /** The folder downloads are saved in, in the app's own storage. */
    public static final String CARE_NURSE_DOWNLOAD_FOLDER_NAME = NurseApplicationContext.getContext().getFilesDir() + "/careNurse";
    public static final String BAIDU_PUSH_API_KEY = "";
}
