package com.syrivel.webservice.api.configuration;

/**
 * Settings shared by every ActivTouch web service: the server root, the show the requests are
 * made for, the HTTP timeout in milliseconds, and whether statistics reports go over https.
 */
public class WebServiceConfiguration {

    private final String baseUrl;
    private final String showCode;
    private final int timeOut;
    private final boolean statsOverHttps;

    public WebServiceConfiguration(String baseUrl, String showCode, int timeOut, boolean statsOverHttps) {
        this.baseUrl = baseUrl;
        this.showCode = showCode;
        this.timeOut = timeOut;
        this.statsOverHttps = statsOverHttps;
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

    public boolean isStatsOverHttps() {
        return statsOverHttps;
    }
}
