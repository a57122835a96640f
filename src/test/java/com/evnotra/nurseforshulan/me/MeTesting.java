package com.evnotra.nurseforshulan.me;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.vo.WebAccountVO;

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
        StubServer.start();
        StubServer.reset();
        String text = new String(Files.readAllBytes(new File("stubs/server/data/core.json").toPath()), StandardCharsets.UTF_8);
        for (Object o : JSON.parseObject(text).getJSONArray("accounts")) {
            JSONObject acc = (JSONObject) o;
            if (acc.getLongValue("id") == accountId) {
                CacheUtil.saveUserInfo(acc.toJavaObject(WebAccountVO.class));
                CacheUtil.saveLoginState(true);
                return;
            }
        }
        throw new IllegalArgumentException("no account " + accountId);
    }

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
