package com.syrivel.android.clientcomponents.http;

import com.syrivel.webservice.api.ActivTouchWebServicesFacade;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.service.WebRequestServiceFactory;

import java.io.IOException;

/**
 * Creates web service facades bound to one locale, sending their requests through an
 * AndroidHttpClient.
 */
public class LocalizedWebServiceFacadeFactory {

    private final String locale;

    public LocalizedWebServiceFacadeFactory(String locale) {
        this.locale = locale;
    }

    /**
     * Reads the web service configuration on each call.
     *
     * @throws IOException if the configuration cannot be read
     */
    public LocalizedWebServiceFacade newWebServiceFacade() throws IOException {
        ActivTouchWebServicesFacade webServicesFacade = new ActivTouchWebServicesFacade();
        WebServiceConfiguration configuration = webServicesFacade.createWebServiceConfiguration();
        WebRequestServiceFactory requestServiceFactory = webServicesFacade.createWebRequestServiceFactory(configuration);
        AndroidHttpClient httpClient = new AndroidHttpClient(configuration);

        return new LocalizedWebServiceFacade(locale,
                requestServiceFactory.createFileIndexDownloadService(httpClient),
                requestServiceFactory.createFileDownloadService(httpClient));
    }
}
