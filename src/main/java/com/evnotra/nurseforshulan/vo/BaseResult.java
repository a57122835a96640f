/*
 * Models the server's reply envelope and turns its data text into objects or lists on demand with
 * fastjson. Every accessor parses data again, since nothing is cached. The keyed toObject returns
 * null when data is not an object, while the array methods always return a list, empty when there
 * is nothing.
 */
package com.evnotra.nurseforshulan.vo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The envelope of every server answer: success, errCode, errMsg and data (kept as JSON text).
 */
public class BaseResult implements Serializable {
    private boolean success;
    private String errCode;
    private String errMsg;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public JSONObject getAsJsonObject() {
        return JSON.parseObject(data);
    }

    public <T> T toObject(Class<T> clazz) {
        return JSON.parseObject(data, clazz);
    }

    public <T> T toObject(Class<T> clazz, String key) {
        JSONObject obj = getAsJsonObject();
        // Takes the key's value as text and parses it into clazz; for data {"user":{"id":1}} and
        // key "user", {"id":1} is parsed. An absent data gives null.
        return obj == null ? null : JSON.parseObject(obj.getString(key), clazz);
    }

    /** The data as a list; empty, never null, when there is none. */
    public <T> ArrayList<T> toArray(Class<T> clazz) {
        return listOf(data, clazz);
    }

    public <T> ArrayList<T> toArray(Class<T> clazz, String key) {
        // Same lookup as the keyed toObject, but an absent object or key falls through listOf to
        // an empty list.
        JSONObject obj = getAsJsonObject();
        return listOf(obj == null ? null : obj.getString(key), clazz);
    }

    private static <T> ArrayList<T> listOf(String json, Class<T> clazz) {
        // Both null and "" skip parsing, and a parse that yields null also becomes an empty list;
        // copying into a new ArrayList gives the declared return type whatever list parseArray
        // returns.
        List<T> list = json == null || json.isEmpty() ? null : JSON.parseArray(json, clazz);
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }
}
