package com.evnotra.nurseforshulan.utils.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.lidroid.xutils.exception.HttpException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Turns a string answer into a BaseResult for onSucceed; a failed request or an answer that is not
 * an envelope goes to onFailed. Shows the loading dialog for the request when asked.
 */
public abstract class HttpStringCallback<T> implements Callback.CommonCallback<String> {
    private boolean showDialog;
    private Context ctx;
    private RequestParams requestParams;

    public abstract void onSucceed(BaseResult result);

    public abstract void onFailed(HttpException exception, String msg);

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
        if (showDialog && ctx instanceof BaseActivity) {
            ((BaseActivity) ctx).showLoading2("");
        }
    }

    @Override
    public void onSuccess(String text) {
        BaseResult result;
        try {
            result = JSON.parseObject(text, BaseResult.class);
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null) {
            onFailed(new HttpException("not an envelope: " + requestParams.getUri()), "数据解析失败");
        } else {
            onSucceed(result);
        }
    }

    /** A refused request: the message is the server's errMsg when it sent an envelope. */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        String msg = ex.getMessage();
        if (ex instanceof org.xutils.ex.HttpException) {
            try {
                BaseResult result = JSON.parseObject(((org.xutils.ex.HttpException) ex).getResult(), BaseResult.class);
                if (result != null && result.getErrMsg() != null) {
                    msg = result.getErrMsg();
                }
            } catch (RuntimeException ignored) {
                // not an envelope: keep the transport's message
            }
        }
        onFailed(new HttpException(msg, ex), msg);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
        if (showDialog && ctx instanceof BaseActivity) {
            ((BaseActivity) ctx).dismissProgressDialog();
        }
    }
}
