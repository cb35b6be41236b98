package com.syrivel.webservice.core.request.activtouch.url;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;

/**
 * Builds the request URLs from the configured server root. Every service URL carries the show
 * code as its first parameter, "show".
 */
public class RequestUrlBuilderFactory {

    private final WebServiceConfiguration configuration;

    public RequestUrlBuilderFactory(WebServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * @param servicePath path of the service below the server root, e.g. "json-services/voting/product/"
     */
    public RequestUrlBuilder newRequestUrlBuilder(String servicePath) {
        return new RequestUrlBuilder(join(configuration.getBaseUrl(), servicePath))
                .param("show", configuration.getShowCode());
    }

    public ShowCampaignUploadUrlBuilder newShowCampaignUploadRequestUrlBuilder() {
        return new ShowCampaignUploadUrlBuilder(configuration.getBaseUrl());
    }

    /**
     * Joins with exactly one "/" between root and path.
     */
    static String join(String baseUrl, String path) {
        String root = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        String relative = path.startsWith("/") ? path.substring(1) : path;

        return root + "/" + relative;
    }
}
