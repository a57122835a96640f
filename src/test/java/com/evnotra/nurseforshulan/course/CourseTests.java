package com.evnotra.nurseforshulan.course;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.Map;

/** What the course tests share: the cached nurse, server calls as the app makes them, list rows. */
final class CourseTests {
    private CourseTests() {
    }

    /** Starts the stand-in with fresh data and caches the logged-in nurse 1001 of hospital 1. */
    static void setUpNurse() throws Exception {
        StubServer.start();
        StubServer.reset();
        WebAccountVO nurse = new WebAccountVO();
        nurse.setId(1001);
        nurse.setName("林晓雯");
        nurse.getHospital().setId(1);
        CacheUtil.saveUserInfo(nurse);
        CacheUtil.saveLoginState(true);
    }

    /** A signed POST (or GET) to the stand-in, as the app sends it; returns the answer. */
    static BaseResult call(boolean post, String path, Map<String, String> params) {
        final BaseResult[] answer = new BaseResult[1];
        HttpStringCallback<String> cb = new HttpStringCallback<String>() {
            @Override
            public void onSucceed(BaseResult result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(HttpException e, String msg) {
                throw new AssertionError(msg);
            }
        };
        String url = Constants.HTTP_REQUEST_PREFIX + path;
        if (post) {
            HttpUtil.sendPostRequest(RuntimeEnvironment.getApplication(), url, params, false, cb);
        } else {
            HttpUtil.sendGetRequest(RuntimeEnvironment.getApplication(), url, params, false, cb);
        }
        StubServer.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** The list's own adapter (without an XListView's header and footer). */
    static ListAdapter inner(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int rows(ListView list) {
        ListAdapter a = inner(list);
        return a == null ? 0 : a.getCount();
    }

    /** A freshly bound view of the list's row (of its own adapter). */
    static View row(ListView list, int position) {
        return inner(list).getView(position, null, (ViewGroup) list);
    }
}
