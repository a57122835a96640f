/*
 * Base for xUtils file-transfer callbacks: subclasses implement onSucceed and onFailed, and this
 * class maps onSuccess and onError to them. setShowDialog and setCtx must be called before
 * setRequestParams, since that is where the loading dialog is shown, and onFinished closes it
 * under the same check. Progress, waiting, start and cancel events do nothing.
 */
package com.evnotra.nurseforshulan.utils.http;

import android.content.Context;

import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.lidroid.xutils.exception.HttpException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Hands a downloaded file (or an upload's answer) to onSucceed and a failure to onFailed; shows the
 * loading dialog for the request when asked.
 */
public abstract class HttpFileCallback<T> implements Callback.ProgressCallback<T> {
    /**
     * Read both when the dialog is shown and when it is closed; a ctx that is not a BaseActivity
     * means no dialog at all.
     */
    private boolean showDialog;
    private Context ctx;

    public abstract void onSucceed(T result);

    public abstract void onFailed(HttpException exception, String msg);

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public void setRequestParams(RequestParams requestParams) {
        // The params themselves are not kept; this call only marks when to show the dialog.
        if (showDialog && ctx instanceof BaseActivity) {
            ((BaseActivity) ctx).showLoading2("");
        }
    }

    @Override
    public void onSuccess(T result) {
        onSucceed(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Wraps the throwable in the other library's HttpException type that onFailed takes; its
        // message, which may be null, serves as both the exception text and msg.
        onFailed(new HttpException(ex.getMessage(), ex), ex.getMessage());
    }

    /**
     * A cancelled transfer reaches neither onSucceed nor onFailed.
     */
    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        // Same condition as in setRequestParams, so the dialog closes only if it was opened,
        // provided the flags did not change in between.
        if (showDialog && ctx instanceof BaseActivity) {
            ((BaseActivity) ctx).dismissProgressDialog();
        }
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }
}
