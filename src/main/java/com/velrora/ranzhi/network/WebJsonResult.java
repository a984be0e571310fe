/*
 * Holds the outcome of a web API call that answers with a JSON envelope: the success flag from
 * OperateResult plus the decoded payload, pager, HTTP code, server time and status string. Callers
 * pass the raw response to one of the two setRawJson overloads, one for org.json and one for Gson.
 * Each reads status, reason and time, marks the result successful only when status is exactly
 * "success", and only then copies the data object and pager. Gson payloads land in data and
 * org.json payloads in json, so read with the getter that matches the parser used.
 */
package com.velrora.ranzhi.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrora.ranzhi.utils.JsonHelper;
import com.velrora.ranzhi.utils.OperateResult;

import org.json.JSONObject;

public class WebJsonResult extends OperateResult<Boolean> {
    private JsonObject data;
    private JSONObject json;
    private Pager pager;
    private int httpCode;
    private long serverTime;
    private String status;

    public WebJsonResult(Boolean result) {
        super(result);
    }

    public WebJsonResult(Boolean result, int code) {
        super(result, code);
    }

    public WebJsonResult(Boolean result, String message) {
        super(result, message);
    }

    public WebJsonResult(Boolean result, String message, int code) {
        super(result, message, code);
    }



    public JsonObject getData() {
        return data;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public void setData(JSONObject data) {
        this.json = data;
    }


    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        // Values below 2,000,000,000 are taken as seconds and scaled to milliseconds: 1500000000
        // becomes 1500000000000, while 1500000000000 is kept as is and 0 stays 0.
        this.serverTime = serverTime < 2000000000 ? serverTime * 1000 : serverTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRawJson(JSONObject json) {
        setStatus(json.optString("status", "fail"));
        // A missing reason keeps the message already set through the constructor.
        setMessage(json.optString("reason", getMessage()));
        setServerTime(json.optLong("time", 0));
        // Any other status, including the "fail" default, leaves data and pager as they were.
        setResult(getStatus().equals("success"));
        if (getResult()) {
            setData(json.optJSONObject("data"));
            setPager(Pager.fromJson(json.optJSONObject("pager")));
        }
    }

    public void setRawJson(JsonObject json) {
        setStatus(JsonHelper.optStringFromJsonObject(json, "status", "fail"));
        setMessage(JsonHelper.optStringFromJsonObject(json, "reason", getMessage()));
        // Time is read as an int here, unlike the long read in the org.json overload.
        setServerTime(JsonHelper.optIntFromJsonObject(json, "time", 0));
        setResult(getStatus().equals("success"));
        if (getResult()) {
            JsonElement dataEle = json.get("data");
            // A missing data key is skipped, but a present value that is not an object makes
            // getAsJsonObject throw.
            if (dataEle != null) {
                setData(dataEle.getAsJsonObject());
            }
            setPager(Pager.fromJson(JsonHelper.optJsonObject(json, "pager")));
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
