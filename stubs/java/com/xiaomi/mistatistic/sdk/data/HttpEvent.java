// Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk.data.HttpEvent): one recorded request.
package com.xiaomi.mistatistic.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpEvent {
    private final String url;
    private final long timeCost;
    private final int responseCode;

    public HttpEvent(String url, long timeCost, int responseCode) {
        this.url = url;
        this.timeCost = timeCost;
        this.responseCode = responseCode;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject().put("url", url).put("cost", timeCost).put("code", responseCode);
    }
}
