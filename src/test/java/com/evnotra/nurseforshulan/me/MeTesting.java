/*
 * Shared helpers for the "me" tests. loginAs restarts and resets the StubServer, finds the account
 * with the given id in the accounts array of stubs/server/data/core.json, and caches it through
 * CacheUtil as the logged-in user. readAllMessages reads that cached user id, so it needs a prior
 * loginAs; it posts two mark-read requests and waits for both to succeed. findAll walks a view
 * tree, collecting every view of a type.
 */
package com.evnotra.nurseforshulan.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.ConstantUrls;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the "me" tests: a logged-in nurse and view look-ups. */
final class MeTesting {
    private MeTesting() {
    }

    /** Starts the stand-in with fresh data and caches the account as login does. */
    static void loginAs(long accountId) throws Exception {
        // Runs on every call, including the second loginAs some tests make to switch accounts.
        StubServer.start();
        StubServer.reset();
        // The path is relative to the working directory; a missing file throws an IOException,
        // which the throws clause passes up to the test.
        String text = new String(Files.readAllBytes(new File("stubs/server/data/core.json").toPath()), StandardCharsets.UTF_8);
        for (Object o : JSON.parseObject(text).getJSONArray("accounts")) {
            JSONObject acc = (JSONObject) o;
            // fastjson's getLongValue gives 0 when id is absent, so such an entry matches only a
            // request for account 0.
            if (acc.getLongValue("id") == accountId) {
                // Both the user info and the login flag are cached, and the method returns at the
                // first match, so a later entry with the same id is never used.
                CacheUtil.saveUserInfo(acc.toJavaObject(WebAccountVO.class));
                CacheUtil.saveLoginState(true);
                return;
            }
        }
        // An unknown id ends the setup here instead of running on with whatever user was cached
        // before.
        throw new IllegalArgumentException("no account " + accountId);
    }

    /** Marks every message of the nurse read through the app's own requests. */
    static void readAllMessages(Context ctx) {
        // A one-element array lets the anonymous callback update a count that the enclosing method
        // also reads.
        final int[] answered = {0};
        HttpStringCallback<String> callback = new HttpStringCallback<String>() {
            @Override
            public void onSucceed(BaseResult result) {
                // Only successes count; a failed request leaves the count below 2, so the wait
                // condition is never met.
                answered[0]++;
            }

            @Override
            public void onFailed(HttpException exception, String msg) {
            }
        };
        // Both requests share one callback; between them they carry the flags 0, 1, 2, 3, 5, 6 and
        // 7, keyed by account id here and by nurse id below.
        HttpUtil.sendPostRequest(ctx, Constants.HTTP_REQUEST_PREFIX + "/care-nurse/businessRecevicePushMessage/makeAllMessageReadByAccountId",
                ImmutableMap.of("accountId", CacheUtil.getUserId(), "systemMsgFlag", "0,1,2,3,7"), false, callback);
        HttpUtil.sendPostRequest(ctx, ConstantUrls.SET_ALL_TRAIN_MSG_READ,
                ImmutableMap.of("nurseId", CacheUtil.getUserId(), "systemMsgFlag", "5,6"), false, callback);
        // The requests answer asynchronously, so the helper returns only once both callbacks have
        // succeeded.
        StubServer.waitFor(() -> answered[0] == 2);
    }

    /**
     * Recursive pre-order search: a root is added before its children, so results follow layout
     * order. A root that is not a ViewGroup yields at most itself, and a null root yields an empty
     * list, since isInstance and instanceof are both false for null.
     */
    static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
