// Stand-in for the okhttplib helper library's HttpInfo: one request (method code, URL, headers,
// JSON body) and, once answered, its result (response body or error text, and the HTTP status).
package com.okhttplib;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpInfo {

    /** Request type code of an HTTP DELETE. */
    public static final int DELETE = 4;

    int requestType;
    String url;
    final Map<String, String> heads = new LinkedHashMap<>();
    String paramJson;

    String retDetail;
    int netCode;

    private HttpInfo() {
    }

    public static Builder Builder() {
        return new Builder();
    }

    /** The response body, or the error text when no response arrived. */
    public String getRetDetail() {
        return retDetail;
    }

    /** The HTTP status, or 0 when no response arrived (network error). */
    public int getNetCode() {
        return netCode;
    }

    public static class Builder {
        private final HttpInfo info = new HttpInfo();

        /** The request's method code (4 = DELETE). */
        public Builder setRequestType(int requestType) {
            info.requestType = requestType;
            return this;
        }

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder addHead(String name, String value) {
            info.heads.put(name, value);
            return this;
        }

        /** Sends the text as the body with content type application/json. */
        public Builder addParamJson(String json) {
            info.paramJson = json;
            return this;
        }

        public HttpInfo build() {
            return info;
        }
    }
}
