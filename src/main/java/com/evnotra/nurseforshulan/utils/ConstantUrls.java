/*
 * Builds endpoint URLs by joining host prefixes from Constants with fixed paths. The values are
 * fixed when the class first loads, so Constants must be loadable then, since it reads a string
 * resource through the application context.
 */
package com.evnotra.nurseforshulan.utils;

/**
 * Server paths that more than one screen uses.
 */
public class ConstantUrls {
    /**
     * Training exam and message paths share this base; with a server host H, GET_EXAMINATION_PAPER
     * becomes H/nursetrain/app/exam/paper/detail.
     */
    private static final String NURSE_TRAIN = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app";
    /**
     * Push-message paths hang under this base, on the same host as the training ones, since
     * Constants gives both prefixes the one server host.
     */
    private static final String CARE_NURSE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse";

    public static final String GET_EXAMINATION_PAPER = NURSE_TRAIN + "/exam/paper/detail";
    public static final String EXPERICENCE_PAPER_DETAIL = NURSE_TRAIN + "/exam/experience/paper/detail";
    public static final String SUBMIT_EXAMINATION_PAPER = NURSE_TRAIN + "/exam/paper/submit";
    public static final String POST_EXPERICENCE_PAPER = NURSE_TRAIN + "/exam/experience/paper/submit";
    public static final String GET_MISTAKE_COLLECTION = NURSE_TRAIN + "/exam/mistake/list";
    public static final String REMOVE_MISTAKE_FROM_COLLECTION = NURSE_TRAIN + "/exam/mistake/remove";
    public static final String GET_UNREAD_MSG_COUNT_FROM_TRAIN = NURSE_TRAIN + "/message/noReadNum";

    public static final String GET_TRAIN_MSG_LIST = CARE_NURSE + "/businessRecevicePushMessage/train/page";
    public static final String SET_ALL_TRAIN_MSG_READ = CARE_NURSE + "/businessRecevicePushMessage/train/readAll";
    public static final String GET_UNREAD_MSG_COUNT_FROM_NURSE = CARE_NURSE + "/businessRecevicePushMessage/noReadCount";

    /**
     * Uses the user-centre prefix, which Constants also sets to that same server host.
     */
    public static final String GET_SWITCH_HSPT_INFO = Constants.USER_CENTER_HOST + "/userCentral-web/user/switchHospital";
}
