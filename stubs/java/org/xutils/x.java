// Stand-in for xUtils 3 (not served by any registry): only the members this app calls.
package org.xutils;

public final class x {

    private static final HttpManager HTTP_MANAGER = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP_MANAGER;
    }
}
