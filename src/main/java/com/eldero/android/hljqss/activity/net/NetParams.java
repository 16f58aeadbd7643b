/*
 * Holds the inputs for one request: text fields, image fields, HTTP header fields, a JSON body
 * string, a host name, and an int that says which kind of parameters the request uses. It is a
 * plain mutable holder. The getters return the stored maps themselves, so callers may fill them in
 * place, and the setters replace the reference without copying.
 */
package com.eldero.android.hljqss.activity.net;

import java.util.HashMap;
import java.util.Map;

public class NetParams {
    /**
     * Allowed values for paramsType; the field defaults to PARAMSTYPE_TEXT.
     */
    public static final int PARAMSTYPE_TEXT = 1;
    public static final int PARAMSTYPE_IMAGE = 2;
    public static final int PARAMSTYPE_TEXTANDIMAGE = 3;
    public static final int PARAMSTYPE_TEXT_WITH_HEADER = 4;

    private String hostName = "";

    private Map<String, String> textParams = new HashMap<>();
    private Map<String, String> imageParams = new HashMap<>();
    private int paramsType = PARAMSTYPE_TEXT;
    private Map<String, String> httpPostHeaderParams = new HashMap<>();
    /**
     * Defaults to an empty JSON object, so an unset body is still valid JSON.
     */
    private String jsonData = "{}";

    public Map<String, String> getTextParams() {
        return textParams;
    }

    public void setTextParams(Map<String, String> textParams) {
        this.textParams = textParams;
    }

    public Map<String, String> getImageParams() {
        return imageParams;
    }

    public void setImageParams(Map<String, String> imageParams) {
        this.imageParams = imageParams;
    }

    public int getParamsType() {
        return paramsType;
    }

    public void setParamsType(int paramsType) {
        this.paramsType = paramsType;
    }

    public Map<String, String> getHttpPostHeaderParams() {
        return httpPostHeaderParams;
    }

    public void setHttpPostHeaderParams(Map<String, String> httpPostHeaderParams) {
        this.httpPostHeaderParams = httpPostHeaderParams;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
