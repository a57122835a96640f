/*
 * Exercises HttpUtil's signed POST, signed GET and file download against StubServer, and checks
 * how each answer reaches the callbacks. Requests finish asynchronously. Each test fires one
 * request whose callback stores the answer in the result or failure field (or a local array), then
 * blocks in StubServer.waitFor until one of them is set before asserting. JUnit makes a new
 * instance for each test method, so both fields start out null in every test. The cases cover data
 * decoded into VOs, a caller's parameter changing the server's answer, a refused sign reported
 * through onFailed, an unknown path, and where a downloaded file is saved.
 */
package com.evnotra.nurseforshulan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evnotra.nurseforshulan.testing.StubServer;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpFileCallback;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ConfigImage;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** HttpUtil's signed requests against the stand-in, and how answers reach the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    /**
     * Robolectric's application context, passed as the Context argument of every HttpUtil call.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set only by onSucceed; it stays null until a successful answer arrives, which is what the
     * waitFor conditions test.
     */
    private BaseResult result;
    /**
     * The message handed to onFailed; a non-null value here with a null result means the request
     * was refused.
     */
    private String failure;

    @Before
    public void setUp() throws Exception {
        // StubServer is started and then reset before each test, so every test sees the same data.
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Each call returns a new callback, but all of them write into the same two fields, so the
     * first answer to arrive ends the test's wait.
     */
    private HttpStringCallback<String> callback() {
        return new HttpStringCallback<String>() {
            @Override
            public void onSucceed(BaseResult r) {
                result = r;
            }

            @Override
            public void onFailed(HttpException exception, String msg) {
                failure = msg;
            }
        };
    }

    @Test
    public void signedPostReachesTheServerAndItsAnswerTheVos() {
        HttpUtil.sendPostRequest(ctx, Constants.HTTP_REQUEST_PREFIX + "/care-nurse/configImage/query/byType",
                ImmutableMap.of("type", "APP_START_IMAGE", "allShow", "0"), false, callback());
        // Waiting on either field lets a refusal end the wait as well, so assertNull(failure)
        // reports it instead of the wait running on.
        StubServer.waitFor(() -> result != null || failure != null);
        assertNull(failure);
        assertTrue(result.isSuccess());
        // toArray decodes the answer's data into ConfigImage objects.
        List<ConfigImage> images = result.toArray(ConfigImage.class);
        assertFalse(images.isEmpty());
        // Image URLs must point at StubServer's own host under /files/.
        assertTrue(images.get(0).getImageUrl().startsWith(StubServer.host() + "/files/"));
    }

    @Test
    public void signedGetCarriesTheCallersAndTheCommonParameters() {
        WebAccountVO nurse = new WebAccountVO();
        nurse.setId(1001);
        // Nurse 1001 is cached before the GET is sent, and the test expects a non-zero unread
        // count for this cached nurse.
        CacheUtil.saveUserInfo(nurse);
        String url = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/businessRecevicePushMessage/noReadCount";
        HttpUtil.sendGetRequest(ctx, url, ImmutableMap.of("systemMsgFlag", "0,1,2,3,7"), false, callback());
        StubServer.waitFor(() -> result != null || failure != null);
        // The data is a numeric string; with the flags 0,1,2,3,7 the count must be above zero.
        assertTrue(Integer.parseInt(result.getData()) > 0);
        // Cleared so the second wait does not end at once on the first answer.
        result = null;
        HttpUtil.sendGetRequest(ctx, url, ImmutableMap.of("systemMsgFlag", "99"), false, callback());
        StubServer.waitFor(() -> result != null || failure != null);
        // Flag 99 matches no messages and the count comes back as "0". This shows the caller's own
        // parameter reaches the server.
        assertEquals("0", result.getData());
    }

    @Test
    public void aWrongSignIsRefusedWithTheServersMessage() {
        HttpUtil.sendPostRequest(ctx, Constants.HTTP_REQUEST_PREFIX + "/care-nurse/configImage/query/byType",
                ImmutableMap.of("type", "APP_START_IMAGE"), false, new HttpStringCallback<String>() {
                    @Override
                    public void onSucceed(BaseResult r) {
                        result = r;
                    }

                    @Override
                    public void onFailed(HttpException exception, String msg) {
                        failure = msg;
                    }

                    // Adds a body parameter through the callback's request-params hook before
                    // calling super; the server is then expected to refuse the sign.
                    @Override
                    public void setRequestParams(org.xutils.http.RequestParams params) {
                        params.addBodyParameter("extra", "not signed");
                        super.setRequestParams(params);
                    }
                });
        StubServer.waitFor(() -> result != null || failure != null);
        assertNull(result);
        // The failure text is the server's own message, passed through onFailed unchanged.
        assertEquals("签名错误", failure);
    }

    @Test
    public void anUnknownPathFailsAndAnEmptyListIsNeverNull() {
        HttpUtil.sendGetRequest(ctx, Constants.HTTP_REQUEST_PREFIX + "/care-nurse/no/such/path",
                ImmutableMap.of("a", "1"), false, callback());
        StubServer.waitFor(() -> result != null || failure != null);
        // An unknown path must not produce a success.
        assertNull(result);
        // A BaseResult with no data still gives an empty list from toArray, not null.
        BaseResult empty = new BaseResult();
        assertTrue(empty.toArray(ConfigImage.class).isEmpty());
    }

    @Test
    public void downloadFileSavesWhatTheServerServes() {
        // A one-element array lets the anonymous callback hand the saved File back to the test.
        final File[] saved = new File[1];
        File target = new File(ctx.getCacheDir(), "seal.html");
        HttpUtil.downloadFile(ctx, Constants.GET_IMAGE_PREFIX + "seal_deal.html", target.getPath(), false,
                new HttpFileCallback<File>() {
                    @Override
                    public void onSucceed(File f) {
                        saved[0] = f;
                    }

                    @Override
                    public void onFailed(HttpException exception, String msg) {
                        failure = msg;
                    }
                });
        StubServer.waitFor(() -> saved[0] != null || failure != null);
        assertTrue(saved[0].length() > 0);
        // The File given to onSucceed is the requested target path under the cache directory.
        assertEquals(target.getAbsolutePath(), saved[0].getAbsolutePath());
    }
}
