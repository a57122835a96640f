// Stand-in for AndPermission (the served versions lack these members): only the members this app calls.
package com.yanzhenjie.permission;

public interface PermissionListener {
    void onSucceed(int requestCode);

    void onFailed(int requestCode);
}
