package com.syrivel.webservice.api.configuration;

/**
 * Settings shared by every ActivTouch web service: the server root, the show the requests are
 * made for, and the HTTP timeout in milliseconds.
 */
public class WebServiceConfiguration {

    private final String baseUrl;
    private final String showCode;
    private final int timeOut;

    public WebServiceConfiguration(String baseUrl, String showCode, int timeOut) {
        this.baseUrl = baseUrl;
        this.showCode = showCode;
        this.timeOut = timeOut;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getShowCode() {
        return showCode;
    }

    public int getTimeOut() {
        return timeOut;
    }
}
