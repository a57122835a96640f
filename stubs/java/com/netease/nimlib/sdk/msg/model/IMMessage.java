// Stand-in for the NetEase NIM SDK (not served by any registry): only the members this app calls.
package com.netease.nimlib.sdk.msg.model;

/**
 * A received message; the app uses only the type.
 */
public interface IMMessage {
}
