package com.syrivel.webservice.api;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.service.WebRequestServiceFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Entry point of the web service client. The configuration is read from the class path resource
 * {@link #CONFIGURATION_RESOURCE}, a properties file with the keys
 * {@link #KEY_URL} (server root), {@link #KEY_SHOW_CODE} and, optionally, {@link #KEY_TIMEOUT}
 * (milliseconds, {@link #DEFAULT_TIMEOUT} when absent) and {@link #KEY_STATS_HTTPS} (statistics
 * reports sent over https even when the server root is http; true unless set to false).
 */
public class ActivTouchWebServicesFacade {

    public static final String CONFIGURATION_RESOURCE = "/activtouch-webservice.properties";
    public static final String KEY_URL = "webservice.url";
    public static final String KEY_SHOW_CODE = "webservice.show_code";
    public static final String KEY_TIMEOUT = "webservice.timeout";
    public static final String KEY_STATS_HTTPS = "webservice.stats_https";
    public static final int DEFAULT_TIMEOUT = 30000;

    /**
     * Reads the configuration again on each call.
     *
     * @throws IOException if the resource is missing or unreadable, a required key is missing or
     *                     the timeout is not a number
     */
    public WebServiceConfiguration createWebServiceConfiguration() throws IOException {
        Properties properties = new Properties();
        InputStream configurationStream = ActivTouchWebServicesFacade.class.getResourceAsStream(CONFIGURATION_RESOURCE);

        if (configurationStream == null) {
            throw new FileNotFoundException("Web service configuration not found: " + CONFIGURATION_RESOURCE);
        }

        try {
            properties.load(configurationStream);
        } finally {
            configurationStream.close();
        }

        String baseUrl = readRequired(properties, KEY_URL);
        String showCode = readRequired(properties, KEY_SHOW_CODE);
        int timeOut = readTimeOut(properties);

        boolean statsOverHttps = !"false".equalsIgnoreCase(properties.getProperty(KEY_STATS_HTTPS, "true").trim());
        return new WebServiceConfiguration(baseUrl, showCode, timeOut, statsOverHttps);
    }

    public WebRequestServiceFactory createWebRequestServiceFactory(WebServiceConfiguration configuration) {
        return new WebRequestServiceFactory(configuration);
    }

    private static String readRequired(Properties properties, String key) throws IOException {
        String value = properties.getProperty(key);

        if (value == null || value.trim().isEmpty()) {
            throw new IOException("Missing web service configuration key: " + key);
        }
        return value.trim();
    }

    private static int readTimeOut(Properties properties) throws IOException {
        String value = properties.getProperty(KEY_TIMEOUT);

        if (value == null || value.trim().isEmpty()) {
            return DEFAULT_TIMEOUT;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IOException("Invalid web service timeout: " + value, e);
        }
    }
}
