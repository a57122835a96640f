// Stand-in for xUtils 3 (not served by any registry): only the members this app calls.
package org.xutils.http;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
