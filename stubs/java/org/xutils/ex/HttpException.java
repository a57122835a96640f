// Stand-in for xUtils 3 (not served by any registry): only the members this app calls.
package org.xutils.ex;

/**
 * An answer with an HTTP status of 300 or more; the result is the body the server sent with it.
 */
public class HttpException extends Exception {

    private final int code;
    private String result;

    public HttpException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
