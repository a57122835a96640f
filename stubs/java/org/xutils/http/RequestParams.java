// Stand-in for xUtils 3 (not served by any registry): only the members this app calls.
package org.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * What one request sends: the url, query and body parameters (a body value is a String or a
 * File), headers, and where to save the answer.
 */
public class RequestParams {

    final String uri;
    final List<String[]> queryParams = new ArrayList<>();
    /** Each entry: name, value (String or File), content type (files only). */
    final List<Object[]> bodyParams = new ArrayList<>();
    final List<String[]> headers = new ArrayList<>();
    long cacheMaxAge;
    SSLSocketFactory sslSocketFactory;
    boolean multipart;
    boolean autoResume;
    String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value, null});
    }

    public void addBodyParameter(String name, File value, String contentType) {
        bodyParams.add(new Object[]{name, value, contentType});
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /**
     * The first query or String body parameter of this name, or null.
     */
    public String getStringParameter(String name) {
        for (String[] param : queryParams) {
            if (param[0].equals(name)) {
                return param[1];
            }
        }
        for (Object[] param : bodyParams) {
            if (param[0].equals(name) && param[1] instanceof String) {
                return (String) param[1];
            }
        }
        return null;
    }

    /**
     * Milliseconds a GET answer is served from memory; 0 or less: never.
     */
    public void setCacheMaxAge(long cacheMaxAge) {
        this.cacheMaxAge = cacheMaxAge;
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /**
     * With a save path: an interrupted download goes on where it stopped.
     */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }
}
