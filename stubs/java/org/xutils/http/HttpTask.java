// Stand-in for xUtils 3 (not served by any registry): only the members this app calls.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

/**
 * One request, run with HttpURLConnection on a background thread. Every callback runs on the
 * main thread: onSuccess or onError, then onFinished; after cancel() only onCancelled and
 * onFinished. A status of 300 or more is an org.xutils.ex.HttpException. With a save path the
 * answer goes to that file and onSuccess gets the File, otherwise the body text. A null parameter
 * or header value is sent as "null", the text that HttpUtil's sign holds for it.
 */
public final class HttpTask<T> implements Callback.Cancelable, Runnable {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xutils-http");
            thread.setDaemon(true);
            return thread;
        }
    });
    /** GET answers for setCacheMaxAge: full url -> {time in ms, body}. */
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();
    private static final int TIMEOUT = 15000;
    private static final int BUFFER_SIZE = 64 * 1024;
    private static final int WAITING = 0;
    private static final int STARTED = 1;
    private static final int LOADING = 2;

    private final HttpMethod method;
    private final RequestParams params;
    private final Callback.CommonCallback<T> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Set once the outcome (result, error or cancel) is handed on; nothing else is delivered then. */
    private final AtomicBoolean done = new AtomicBoolean();
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    private HttpTask(HttpMethod method, RequestParams params, Callback.CommonCallback<T> callback) {
        this.method = method;
        this.params = params;
        this.callback = callback;
    }

    public static <T> Callback.Cancelable start(HttpMethod method, RequestParams params, Callback.CommonCallback<T> callback) {
        HttpTask<T> task = new HttpTask<>(method, params, callback);
        task.progress(WAITING, 0, 0, false);
        EXECUTOR.execute(task);
        return task;
    }

    @Override
    public void cancel() {
        if (!done.compareAndSet(false, true)) {
            return;
        }
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                callback.onFinished();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mainHandler.post(deliver);
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        if (done.get()) {
            return;
        }
        progress(STARTED, 0, 0, false);
        Object result = null;
        Exception error = null;
        try {
            result = execute();
        } catch (Exception e) {
            error = e;
        }
        final Object finalResult = result;
        final Exception finalError = error;
        mainHandler.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (!done.compareAndSet(false, true)) {
                    return;
                }
                if (finalError != null) {
                    callback.onError(finalError, false);
                } else {
                    try {
                        callback.onSuccess((T) finalResult);
                    } catch (RuntimeException e) {
                        Log.w("xUtils", "onSuccess threw", e);
                        callback.onError(e, true);
                    }
                }
                callback.onFinished();
            }
        });
    }

    private Object execute() throws IOException, HttpException {
        String url = params.uri;
        StringBuilder query = new StringBuilder();
        for (String[] param : params.queryParams) {
            appendField(query, param[0], param[1]);
        }
        byte[] body = null;
        String contentType = null;
        if (method == HttpMethod.GET) {
            for (Object[] param : params.bodyParams) {
                if (param[1] instanceof String) {
                    appendField(query, (String) param[0], (String) param[1]);
                }
            }
        } else if (params.multipart || hasFilePart()) {
            String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
            body = multipartBody(boundary);
            contentType = "multipart/form-data; boundary=" + boundary;
        } else {
            StringBuilder form = new StringBuilder();
            for (Object[] param : params.bodyParams) {
                appendField(form, (String) param[0], (String) param[1]);
            }
            body = form.toString().getBytes(StandardCharsets.UTF_8);
            contentType = "application/x-www-form-urlencoded;charset=UTF-8";
        }
        if (query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }

        File saveFile = params.saveFilePath == null ? null : new File(params.saveFilePath);
        boolean cacheable = method == HttpMethod.GET && params.cacheMaxAge > 0 && saveFile == null;
        // The cache is only this static in-memory map, so cached answers are lost when the process
        // ends; xUtils itself keeps its HTTP cache on disk.
        if (cacheable) {
            Object[] hit = CACHE.get(url);
            if (hit != null && System.currentTimeMillis() - (Long) hit[0] < params.cacheMaxAge) {
                return hit[1];
            }
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        try {
            if (params.sslSocketFactory != null && conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(params.sslSocketFactory);
            }
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            for (String[] header : params.headers) {
                conn.setRequestProperty(header[0], String.valueOf(header[1]));
            }
            // Auto resume downloads into "<path>.tmp", asks only for the bytes still missing, and
            // renames the file when it is complete.
            File partFile = saveFile != null && params.autoResume ? new File(saveFile.getPath() + ".tmp") : saveFile;
            if (partFile != saveFile && partFile.length() > 0) {
                conn.setRequestProperty("Range", "bytes=" + partFile.length() + "-");
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    for (int off = 0; off < body.length; off += BUFFER_SIZE) {
                        checkCancelled();
                        int count = Math.min(BUFFER_SIZE, body.length - off);
                        out.write(body, off, count);
                        progress(LOADING, body.length, off + count, false);
                    }
                } finally {
                    out.close();
                }
            }

            int code = conn.getResponseCode();
            if (code >= 300) {
                HttpException e = new HttpException(code, conn.getResponseMessage());
                InputStream err = conn.getErrorStream();
                if (err != null) {
                    e.setResult(new String(readAll(err), StandardCharsets.UTF_8));
                }
                throw e;
            }
            InputStream in = conn.getInputStream();
            if (saveFile == null) {
                String text = new String(readAll(in), StandardCharsets.UTF_8);
                if (cacheable) {
                    CACHE.put(url, new Object[]{System.currentTimeMillis(), text});
                }
                return text;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? partFile.length() : 0;
            long total = conn.getContentLengthLong();
            if (total >= 0) {
                total += current;
            }
            File dir = partFile.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            OutputStream out = new FileOutputStream(partFile, append);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    checkCancelled();
                    out.write(buffer, 0, n);
                    current += n;
                    progress(LOADING, total, current, true);
                }
            } finally {
                out.close();
                in.close();
            }
            if (partFile != saveFile) {
                saveFile.delete();
                if (!partFile.renameTo(saveFile)) {
                    throw new IOException("cannot rename " + partFile + " to " + saveFile);
                }
            }
            return saveFile;
        } finally {
            conn.disconnect();
        }
    }

    private boolean hasFilePart() {
        for (Object[] param : params.bodyParams) {
            if (param[1] instanceof File) {
                return true;
            }
        }
        return false;
    }

    private byte[] multipartBody(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object[] param : params.bodyParams) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param[0]).append('"');
            if (param[1] instanceof File) {
                File file = (File) param[1];
                String type = param[2] == null || ((String) param[2]).isEmpty() ? "application/octet-stream" : (String) param[2];
                head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: ").append(type).append("\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                out.write(readAll(new FileInputStream(file)));
            } else {
                head.append("\r\n\r\n").append((String) param[1]);
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static void appendField(StringBuilder sb, String name, String value) throws IOException {
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void checkCancelled() {
        if (cancelled) {
            throw new Callback.CancelledException("cancelled by user");
        }
    }

    /**
     * Posts onWaiting, onStarted or onLoading when the callback is a ProgressCallback.
     */
    @SuppressWarnings("unchecked")
    private void progress(final int stage, final long total, final long current, final boolean downloading) {
        if (!(callback instanceof Callback.ProgressCallback)) {
            return;
        }
        final Callback.ProgressCallback<T> progressCallback = (Callback.ProgressCallback<T>) callback;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (done.get()) {
                    return;
                }
                if (stage == WAITING) {
                    progressCallback.onWaiting();
                } else if (stage == STARTED) {
                    progressCallback.onStarted();
                } else {
                    progressCallback.onLoading(total, current, downloading);
                }
            }
        });
    }
}
