/*
 * Sends signed HTTP requests through the xUtils x.http() client, and also a plain HEAD request
 * through OkHttp. Each xUtils send method first checks connectivity and returns null when offline.
 * It then calls setSalt on the application context, builds a RequestParams, adds the caller's
 * fields and, for most methods, the shared common fields, and signs last. Signing hashes every
 * field collected in a sorted map (keys lowercased) into a sign header, so all fields must be in
 * that map before addHeaderSign runs. The POST, PUT, DELETE and GET builders set a socket factory
 * for https URLs from the static SSL_CONTEXT, which is built once from a certificate bundled in
 * the app's assets and then reused.
 */
package com.evnotra.nurseforshulan.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.MD5Util;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * All members are static; apart from the two static fields, no state is kept between requests.
 */
public class HttpUtil {
    /**
     * Caches the TLS context once getSSLContext builds it. It stays null after a failed build, so
     * the next https request tries to build it again.
     */
    private static SSLContext SSL_CONTEXT = null;
    /**
     * Read by addHeaderSign at signing time and appended as the final salt segment of the hashed
     * string. Each xUtils send method calls setSalt on the application context before it signs.
     */
    public static String SALT = "";

    /**
     * Returns true only when an active network exists and reports itself available. Every send
     * method except sendHeadRequest relies on this check to decide whether to send at all.
     */
    public static boolean isNetworkOpened() {
        boolean flag = false;
        //使用conManager.getActiveNetworkInfo()，需要添加权限android.permission.ACCESS_NETWORK_STATE
        ConnectivityManager conManager = (ConnectivityManager) NurseApplicationContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when nothing is connected. In that case flag stays
        // false and, if a context exists, a short toast is shown instead.
        if (conManager.getActiveNetworkInfo() != null) {
            flag = conManager.getActiveNetworkInfo().isAvailable();
        } else if (NurseApplicationContext.getContext() != null) {
            Toast.makeText(NurseApplicationContext.getContext(), "\u7f51\u7edc\u65ad\u5f00\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Returns null without sending when there is no network, so callers must null-check the handle
     * before cancelling. Otherwise it returns the handle from x.http().post, and the result
     * arrives through callback.
     */
    public static Callback.Cancelable sendPostRequest(Context ctx, String url, Map<String, String> params, boolean showDialog, final HttpStringCallback<String> callback) {
        Callback.Cancelable result = null;
        if (!isNetworkOpened()) {
            return result;
        }
        //排序和签名字符串连接
        SortedMap<String, String> map = new TreeMap<>();

        NurseApplicationContext.getContext().setSalt();

        String signStrPre = String.format("%s %s", "HTTP/1.1 POST", url);

        RequestParams requestParams = new RequestParams(url);


        // Only URLs starting with https get the socket factory that trusts the bundled
        // certificate. If the context could not be built, no custom factory is set on this
        // request.
        if (url.startsWith("https")){
            SSL_CONTEXT = getSSLContext(ctx);
            if (SSL_CONTEXT != null) {
                requestParams.setSslSocketFactory(SSL_CONTEXT.getSocketFactory());
            }
        }

        if (params != null) {
            // Each caller field goes into the body under its original key, and into the sign map
            // under its lowercased key. Two keys that differ only in case both reach the body, but
            // the later one overwrites the single map entry.
            for (String key : params.keySet()) {
                String value = params.get(key);
                requestParams.addBodyParameter(key, value);
                map.put(key.toLowerCase(), value);
                signStrPre += "[" + key + "=" + value + "]";
            }
        }
        // The common fields must be added before addHeaderSign, because the signature covers only
        // what is in map when it runs.
        addHeaderAndBodyCommonParams(map, requestParams, ctx);

        callback.setShowDialog(showDialog);
        callback.setCtx(ctx);
        addHeaderSign(map, requestParams);
        // Handing requestParams to the callback after signing gives it the final set, including
        // the sign header.
        callback.setRequestParams(requestParams);

        result = x.http().post(requestParams, callback);
        return result;
    }

    /**
     * Follows the same steps as sendPostRequest but sends with HttpMethod.PUT. Caller fields still
     * travel in the body.
     */
    public static Callback.Cancelable sendPutRequest(Context ctx, String url, Map<String, String> params, boolean showDialog, final HttpStringCallback<String> callback) {
        Callback.Cancelable result = null;
        if (!isNetworkOpened()) {
            return result;
        }
        //排序和签名字符串连接
        SortedMap<String, String> map = new TreeMap<>();
        NurseApplicationContext.getContext().setSalt();
        String signStrPre = String.format("%s %s", "HTTP/1.1 PUT", url);
        RequestParams requestParams = new RequestParams(url);

        if (url.startsWith("https")){
            SSL_CONTEXT = getSSLContext(ctx);
            if (SSL_CONTEXT != null) {
                requestParams.setSslSocketFactory(SSL_CONTEXT.getSocketFactory());
            }
        }

        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                requestParams.addBodyParameter(key, value);
                map.put(key.toLowerCase(), value);
                signStrPre += "[" + key + "=" + value + "]";
            }
        }
        addHeaderAndBodyCommonParams(map, requestParams, ctx);
        callback.setShowDialog(showDialog);
        callback.setCtx(ctx);
        addHeaderSign(map, requestParams);
        callback.setRequestParams(requestParams);

        result = x.http().request(HttpMethod.PUT, requestParams, callback);
        return result;
    }

    /**
     * Follows the same steps as sendPostRequest but sends with HttpMethod.DELETE. Caller fields
     * still travel in the body.
     */
    public static Callback.Cancelable sendDeleteRequest(Context ctx, String url, Map<String, String> params, boolean showDialog, final HttpStringCallback<String> callback) {
        Callback.Cancelable result = null;
        if (!isNetworkOpened()) {
            return result;
        }
        //排序和签名字符串连接
        SortedMap<String, String> map = new TreeMap<>();
        NurseApplicationContext.getContext().setSalt();
        String signStrPre = String.format("%s %s", "HTTP/1.1 DELETE", url);
        RequestParams requestParams = new RequestParams(url);

        if (url.startsWith("https")){
            SSL_CONTEXT = getSSLContext(ctx);
            if (SSL_CONTEXT != null) {
                requestParams.setSslSocketFactory(SSL_CONTEXT.getSocketFactory());
            }
        }

        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                requestParams.addBodyParameter(key, value);
                map.put(key.toLowerCase(), value);
                signStrPre += "[" + key + "=" + value + "]";
            }
        }
        addHeaderAndBodyCommonParams(map, requestParams, ctx);
        callback.setShowDialog(showDialog);
        callback.setCtx(ctx);
        addHeaderSign(map, requestParams);
        callback.setRequestParams(requestParams);

        result = x.http().request(HttpMethod.DELETE, requestParams, callback);
        return result;
    }

    /**
     * 生成header签名
     *
     * @param map map参数
     */
    private static void addHeaderSign(SortedMap<String, String> map, RequestParams requestParams) {
        // The TreeMap yields keys in ascending String order, so the result does not depend on
        // insertion order. For example, entries ver=1.0 and format=json join as
        // "format=json&ver=1.0", and the hashed input becomes that string followed by "&salt=" and
        // SALT.
        String signStr = "";
        for (String key : map.keySet()) {
            String value = map.get(key);
            // The first pair has no leading ampersand; each later pair is prefixed with one. A
            // null value is rendered as the text "null" by String.format.
            if (TextUtils.isEmpty(signStr)) {
                signStr = String.format("%s=%s", key, value);
            } else {
                signStr = String.format("%s&%s=%s", signStr, key, value);
            }
        }
        // With an empty map, signStr stays empty, and only "&salt=" plus SALT is hashed.
        String sign = MD5Util.getMD5Str(signStr + "&salt=" + SALT);
        requestParams.addHeader("sign", sign);
    }

    /**
     * 添加header和body公共参数
     */
    private static RequestParams addHeaderAndBodyCommonParams(SortedMap map, RequestParams requestParams, Context ctx) {

        // deviceNumber is always added as a header, even if the caller passed one. Its lowercased
        // key "devicenumber" sorts after "device_no", because underscore comes before n.
        String deviceNumber = CommonUtil.getDeviceId(ctx);
        requestParams.addHeader("deviceNumber", deviceNumber);
        map.put("deviceNumber".toLowerCase(), deviceNumber);

        // From here on, each field is added only when getStringParameter returns an empty value
        // for that name, so a value the caller already supplied is kept. The first four fields go
        // into headers; the rest go into the body.
        if (BaseUtil.isEmpty(requestParams.getStringParameter("guid"))) {
            // A new random UUID is generated for each request, so no two calls sign the same guid.
            String guid = UUID.randomUUID().toString();
            requestParams.addHeader("guid", guid);//本次操作的唯一性标识
            map.put("guid".toLowerCase(), guid);
        }
        if (BaseUtil.isEmpty(requestParams.getStringParameter("token"))) {
            String token = CacheUtil.getToken();
            // With no cached token, neither a header nor a map entry is added, and the signature
            // simply omits the token.
            if (!BaseUtil.isEmpty(token)) {
                requestParams.addHeader("token", token);
                map.put("token".toLowerCase(), token);
            }
        }
        if (BaseUtil.isEmpty(requestParams.getStringParameter("submitToken"))) {
            String submitToken = CacheUtil.getSubmitToken();
            if (!BaseUtil.isEmpty(submitToken)) {
                requestParams.addHeader("submitToken", submitToken);
                map.put("submitToken".toLowerCase(), submitToken);
            }
        }

        // Falls back to a fixed version literal when getVersionName returns empty, so this branch
        // always adds a version field.
        if (BaseUtil.isEmpty(requestParams.getStringParameter("version"))) {
            String version = CommonUtil.getVersionName(ctx);
            if (BaseUtil.isEmpty(version)) {
                version = "1.6.1";
            }
            if (!BaseUtil.isEmpty(version)) {
                requestParams.addBodyParameter("version", version);
                map.put("version".toLowerCase(), version);
            }
        }
        if (BaseUtil.isEmpty(requestParams.getStringParameter("platform"))) {
            String platform = "Aph";
            requestParams.addBodyParameter("platform", platform);
            map.put("platform".toLowerCase(), platform);
        }
        if (BaseUtil.isEmpty(requestParams.getStringParameter("nurseId"))) {
            // nurseId and hospitalId are added even when the cached values are empty, unlike token
            // and submitToken.
            String nurseId = CacheUtil.getUserId();
            requestParams.addBodyParameter("nurseId", nurseId);
            map.put("nurseId".toLowerCase(), nurseId);
        }
        if (BaseUtil.isEmpty(requestParams.getStringParameter("hospitalId"))) {
            String hospitalId = CacheUtil.getHospitalId();
            requestParams.addBodyParameter("hospitalId", hospitalId);
            map.put("hospitalId".toLowerCase(), hospitalId);
        }

        // ver is a fixed value here and is separate from the app version name sent as version and
        // v1.
        if (BaseUtil.isEmpty(requestParams.getStringParameter("ver"))) {
            String ver = "1.0";
            requestParams.addBodyParameter("ver", ver);
            map.put("ver".toLowerCase(), ver);
        }
        // v1 repeats the app version name but, unlike version, has no fallback; it is skipped when
        // the name is empty.
        if (BaseUtil.isEmpty(requestParams.getStringParameter("v1"))) {
            String v1 = CommonUtil.getVersionName(ctx);
            if (!BaseUtil.isEmpty(v1)) {
                requestParams.addBodyParameter("v1", CommonUtil.getVersionName(ctx));
                map.put("v1".toLowerCase(), v1);
            }
        }
        if (BaseUtil.isEmpty(requestParams.getStringParameter("format"))) {
            String format = "json";
            requestParams.addBodyParameter("format", format);
            map.put("format".toLowerCase(), format);
        }

        // The device id is sent twice: once as the deviceNumber header and once here as the
        // device_no body field, each with its own map entry.
        if (BaseUtil.isEmpty(requestParams.getStringParameter("device_no"))) {
            String device_no = CommonUtil.getDeviceId(ctx);
            if (!BaseUtil.isEmpty(device_no)) {
                requestParams.addBodyParameter("device_no", CommonUtil.getDeviceId(ctx));
                map.put("device_no".toLowerCase(), device_no);
            }
        }
        // Returns the same instance it was given, after mutating it; the callers ignore the return
        // value.
        return requestParams;
    }

    /**
     * This overload sends no caller fields, only the common ones, and passes httpCacheExpiry to
     * xUtils as this request's cache max age.
     */
    public static Callback.Cancelable sendGetRequest(Context ctx, String url, long httpCacheExpiry, boolean showDialog, final HttpStringCallback<String> callback) {
        Callback.Cancelable result = null;
        if (!isNetworkOpened()) {
            return result;
        }
        //排序和签名字符串连接
        SortedMap<String, String> map = new TreeMap<>();

        NurseApplicationContext.getContext().setSalt();

        String signStrPre = String.format("%s %s", "HTTP/1.1 GET", url);

        RequestParams requestParams = new RequestParams(url);
        requestParams.setCacheMaxAge(httpCacheExpiry);

        if (url.startsWith("https")){
            SSL_CONTEXT = getSSLContext(ctx);
            if (SSL_CONTEXT != null) {
                requestParams.setSslSocketFactory(SSL_CONTEXT.getSocketFactory());
            }
        }

        addHeaderAndQueryCommonParameters(map, requestParams, ctx);
        callback.setShowDialog(showDialog);
        callback.setCtx(ctx);
        addHeaderSign(map, requestParams);
        callback.setRequestParams(requestParams);

        result = x.http().get(requestParams, callback);
        return result;
    }

    /**
     * A GET that puts caller fields into the query string rather than the body. Signing and common
     * fields work the same as for POST.
     */
    public static Callback.Cancelable sendGetRequest(Context ctx, String url, Map<String, String> params, boolean showDialog, final HttpStringCallback<String> callback) {
        Callback.Cancelable result = null;
        if (!isNetworkOpened()) {
            return result;
        }
        //排序和签名字符串连接
        SortedMap<String, String> map = new TreeMap<>();

        NurseApplicationContext.getContext().setSalt();

        String signStrPre = String.format("%s %s", "HTTP/1.1 GET", url);
        RequestParams requestParams = new RequestParams(url);

        if (url.startsWith("https")){
            SSL_CONTEXT = getSSLContext(ctx);
            if (SSL_CONTEXT != null) {
                requestParams.setSslSocketFactory(SSL_CONTEXT.getSocketFactory());
            }
        }

        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                // Caller values are added as query parameters, and their lowercased keys go into
                // the sign map.
                requestParams.addQueryStringParameter(key, value);
                map.put(key.toLowerCase(), value);
                signStrPre += "[" + key + "=" + value + "]";
            }
        }
        addHeaderAndQueryCommonParameters(map, requestParams, ctx);

        callback.setShowDialog(showDialog);
        callback.setCtx(ctx);
        addHeaderSign(map, requestParams);
        callback.setRequestParams(requestParams);

        result = x.http().get(requestParams, callback);
        return result;
    }

    /**
     * 添加header和query公共参数
     */
    private static RequestParams addHeaderAndQueryCommonParameters(SortedMap map, RequestParams requestParams, Context ctx) {
        String deviceNumber = CommonUtil.getDeviceId(ctx);
        requestParams.addHeader("deviceNumber", deviceNumber);
        map.put("deviceNumber".toLowerCase(), deviceNumber);

        if (BaseUtil.isEmpty(requestParams.getStringParameter("guid"))) {
            String guid = UUID.randomUUID().toString();
            requestParams.addHeader("guid", guid);//本次操作的唯一性标识
            map.put("guid".toLowerCase(), guid);
        }
        if (BaseUtil.isEmpty(requestParams.getStringParameter("token"))) {
            String token = CacheUtil.getToken();
            if (!BaseUtil.isEmpty(token)) {
                requestParams.addHeader("token", token);
                map.put("token".toLowerCase(), token);
            }
        }
        // nurseId and hospitalId are added even when the cached values are empty.
        if (BaseUtil.isEmpty(requestParams.getStringParameter("nurseId"))) {
            String nurseId = CacheUtil.getUserId();
            requestParams.addQueryStringParameter("nurseId", nurseId);
            map.put("nurseId".toLowerCase(), nurseId);
        }

        if (BaseUtil.isEmpty(requestParams.getStringParameter("hospitalId"))) {
            String hospitalId = CacheUtil.getHospitalId();
            requestParams.addQueryStringParameter("hospitalId", hospitalId);
            map.put("hospitalId".toLowerCase(), hospitalId);
        }

        // getVersionName falls back to the same fixed literal as the body variant, so version is
        // always present.
        if (BaseUtil.isEmpty(requestParams.getStringParameter("version"))) {
            String version = CommonUtil.getVersionName(ctx);
            if (BaseUtil.isEmpty(version)) {
                version = "1.6.1";
            }
            if (!BaseUtil.isEmpty(version)) {
                requestParams.addQueryStringParameter("version", version);
                map.put("version".toLowerCase(), version);
            }
        }
        if (BaseUtil.isEmpty(requestParams.getStringParameter("platform"))) {
            String platform = "Aph";
            requestParams.addQueryStringParameter("platform", platform);
            map.put("platform".toLowerCase(), platform);
        }

        if (BaseUtil.isEmpty(requestParams.getStringParameter("ver"))) {
            String ver = "1.0";
            requestParams.addQueryStringParameter("ver", ver);
            map.put("ver".toLowerCase(), ver);
        }
        if (BaseUtil.isEmpty(requestParams.getStringParameter("v1"))) {
            String v1 = CommonUtil.getVersionName(ctx);
            if (!BaseUtil.isEmpty(v1)) {
                requestParams.addQueryStringParameter("v1", CommonUtil.getVersionName(ctx));
                map.put("v1".toLowerCase(), v1);
            }
        }
        if (BaseUtil.isEmpty(requestParams.getStringParameter("format"))) {
            String format = "json";
            requestParams.addQueryStringParameter("format", format);
            map.put("format".toLowerCase(), format);
        }
        // device_no duplicates the deviceNumber header as a query field, and each has its own map
        // entry.
        if (BaseUtil.isEmpty(requestParams.getStringParameter("device_no"))) {
            String device_no = CommonUtil.getDeviceId(ctx);
            if (!BaseUtil.isEmpty(device_no)) {
                requestParams.addQueryStringParameter("device_no", CommonUtil.getDeviceId(ctx));
                map.put("device_no".toLowerCase(), device_no);
            }
        }
        return requestParams;
    }

    /**
     * Takes a plain CommonCallback, so no dialog flag, context or params are handed to it. This
     * method adds no caller fields; it signs only the common query and header fields.
     */
    public static Callback.Cancelable sendGetRequestAsStringResult(Context ctx, String url, Callback.CommonCallback<String> callback) {
        Callback.Cancelable result = null;
        if (!isNetworkOpened()) {
            return result;
        }
        //排序和签名字符串连接
        SortedMap<String, String> map = new TreeMap<>();

        NurseApplicationContext.getContext().setSalt();
        String signStrPre = String.format("%s %s", "HTTP/1.1 GET", url);
        RequestParams requestParams = new RequestParams(url);

        if (url.startsWith("https")){
            SSL_CONTEXT = getSSLContext(ctx);
            if (SSL_CONTEXT != null) {
                requestParams.setSslSocketFactory(SSL_CONTEXT.getSocketFactory());
            }
        }

        addHeaderAndQueryCommonParameters(map, requestParams, ctx);

        addHeaderSign(map, requestParams);

        result = x.http().get(requestParams, callback);
        return result;
    }

    /**
     * Always shows the dialog. It adds no common fields and sets no custom socket factory, even
     * for https URLs.
     */
    public static Callback.Cancelable downloadFile(Context ctx, String url, String filePath, final HttpFileCallback<File> callback) {
        Callback.Cancelable result = null;
        if (!isNetworkOpened()) {
            return result;
        }
        // map stays empty, so the sign header is the hash of "&salt=" plus SALT alone.
        SortedMap<String, String> map = new TreeMap<>();
        NurseApplicationContext.getContext().setSalt();
        callback.setCtx(ctx);
        callback.setShowDialog(true);

        RequestParams requestParams = new RequestParams(url);
        requestParams.setAutoResume(true);//自动续传

        requestParams.setSaveFilePath(filePath);
        addHeaderSign(map, requestParams);
        callback.setRequestParams(requestParams);
        result = x.http().get(requestParams, callback);
        return result;
    }

    /**
     * Same as the other downloadFile overload, except the caller chooses whether the dialog is
     * shown.
     */
    public static Callback.Cancelable downloadFile(Context ctx, String url, String filePath, boolean showDialog, final HttpFileCallback<File> callback) {
        Callback.Cancelable result = null;
        if (!isNetworkOpened()) {
            return result;
        }
        SortedMap<String, String> map = new TreeMap<>();
        NurseApplicationContext.getContext().setSalt();
        callback.setCtx(ctx);
        callback.setShowDialog(showDialog);

        RequestParams requestParams = new RequestParams(url);
        requestParams.setAutoResume(true);//自动续传

        requestParams.setSaveFilePath(filePath);
        addHeaderSign(map, requestParams);
        callback.setRequestParams(requestParams);
        result = x.http().get(requestParams, callback);
        return result;
    }

    /**
     * Sends a multipart POST in which String values become text parts and every other value must
     * be a File. Any other type makes the cast throw ClassCastException. No common fields and no
     * custom socket factory are added.
     */
    public static Callback.Cancelable uploadFile(Context ctx, String url, Map<String, Object> params, boolean showDialog, final HttpFileCallback<String> callback) {
        Callback.Cancelable result = null;
        if (!isNetworkOpened()) {
            return result;
        }
        SortedMap<String, String> map = new TreeMap<>();
        NurseApplicationContext.getContext().setSalt();
        String signStrPre = String.format("%s %s", "HTTP/1.1 POST", url);
        RequestParams requestParams = new RequestParams(url);

        requestParams.setMultipart(true);//将请求变为多请求模式，也就是说将请求体分为多个部分

        if (params != null) {
            for (String key : params.keySet()) {
                // Only String values enter the sign map, so the signature covers text parts and
                // salt but never file parts.
                if (params.get(key) instanceof String) {
                    String value = (String) params.get(key);
                    requestParams.addBodyParameter(key, value);
                    signStrPre += "[" + key + "=" + value + "]";
                    map.put(key.toLowerCase(), value);
                } else {
                    String value = ((File) params.get(key)).toString();
                    signStrPre += "[" + key + "=" + value + "]";
                    // Files are attached with an empty content-type string, and they are not added
                    // to map.
                    requestParams.addBodyParameter(key, (File) params.get(key), "");
                }
            }
        }
        callback.setShowDialog(showDialog);
        callback.setCtx(ctx);
        addHeaderSign(map, requestParams);
        callback.setRequestParams(requestParams);
        result = x.http().post(requestParams, callback);
        return result;
    }


    /**
     * Skips the network check, signing and common fields. A new OkHttpClient is created on each
     * call, and the HEAD response is delivered only through callback.
     */
    public static void sendHeadRequest(String url, com.squareup.okhttp.Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .head()
                .build();
        // enqueue returns at once; the callback runs on an OkHttp worker thread, not the caller's.
        client.newCall(request).enqueue(callback);
    }


    /**
     * Returns the cached context when present. Otherwise it builds a TLS context whose only trust
     * anchor is the certificate read from the app's assets.
     */
    private static SSLContext getSSLContext(Context ctx) {
        if (SSL_CONTEXT != null) {
            return SSL_CONTEXT;
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            InputStream input = ctx.getAssets().open("317hu.com_bundle.crt");
            Certificate certificate = certificateFactory.generateCertificate(input);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load with null arguments initialises an empty keystore, which must happen before
            // setCertificateEntry can be called on it.
            keyStore.load(null, null);

            keyStore.setCertificateEntry("ca", certificate);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The trust manager factory is initialised from the one-entry keystore, so it accepts
            // only chains that lead to that certificate.
            tmf.init(keyStore);

            SSL_CONTEXT = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // leaves the default source in use.
            SSL_CONTEXT.init(null, tmf.getTrustManagers(), null);
            return SSL_CONTEXT;
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }



}
