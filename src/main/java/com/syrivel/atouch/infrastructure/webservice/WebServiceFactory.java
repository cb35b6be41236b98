/*
 * Creates the client-side web services, all wired to one configuration and to HTTP clients built
 * once in the constructor and shared by every service it returns. The facade supplies the
 * configuration and the request service factory. Most methods delegate to that factory and pass
 * httpClient, while the stat report service gets the separately built httpStatsClient.
 * newShowCampaignUploadService2 bypasses the request service factory and assembles
 * ShowCampaignUploadServiceImpl2 directly from the configuration and httpClient.
 */
package com.syrivel.atouch.infrastructure.webservice;

import com.syrivel.android.clientcomponents.http.AndroidHttpClient;
import com.syrivel.webservice.api.ActivTouchWebServicesFacade;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.service.BannerDownloadService;
import com.syrivel.webservice.api.service.ContactDataRetrievalService;
import com.syrivel.webservice.api.service.DownloadDatabaseUpdateService;
import com.syrivel.webservice.api.service.FileDownloadService;
import com.syrivel.webservice.api.service.FileIndexDownloadService;
import com.syrivel.webservice.api.service.MarketFileDownloadWebService;
import com.syrivel.webservice.api.service.ShowCampaignUploadService;
import com.syrivel.webservice.api.service.StatReportService;
import com.syrivel.webservice.api.service.SurveyUploadService;
import com.syrivel.webservice.api.service.VotingService;
import com.syrivel.webservice.api.service.WebRequestServiceFactory;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;

import java.io.IOException;

public class WebServiceFactory {

    private final WebServiceConfiguration configuration;
    private final WebRequestServiceFactory requestServiceFactory;

    private final AndroidHttpClient httpClient;
    private final AndroidHttpClient httpStatsClient;

    public WebServiceFactory() {
        // Any IOException while building the configuration, the request service factory or the
        // clients is rethrown unchecked. Construction therefore either sets every final field or
        // fails outright.
        try {
            ActivTouchWebServicesFacade webServicesFacade = new ActivTouchWebServicesFacade();
            configuration = webServicesFacade.createWebServiceConfiguration();
            requestServiceFactory = webServicesFacade.createWebRequestServiceFactory(configuration);
            httpClient = new AndroidHttpClient(configuration);
            // Built from the same configuration as httpClient but with the extra argument 15000;
            // newStatReportService is the only method that uses this client.
            httpStatsClient = new AndroidHttpClient(configuration, 15000);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public DownloadDatabaseUpdateService newDownloadDatabaseUpdateService(){
        return requestServiceFactory.createDownloadDatabaseUpdateService(httpClient);
    }

    public MarketFileDownloadWebService newMarketFileDownloadWebService() {
        return requestServiceFactory.createMarketFileDownloadWebService(httpClient);
    }

    public SurveyUploadService newSurveyUploadService() {
        return requestServiceFactory.createSurveyUploadService(httpClient);
    }

    public BannerDownloadService newBannerDownloadService() {
        return requestServiceFactory.createBannerDownloadService(httpClient) ;
    }

    public FileDownloadService newFileDownloadService() {
        return requestServiceFactory.createFileDownloadService(httpClient);
    }

    public FileIndexDownloadService newFileIndexDownloadService() {
        return requestServiceFactory.createFileIndexDownloadService(httpClient);
    }

    public ShowCampaignUploadService newShowCampaignUploadService() {
        return requestServiceFactory.newShowCampaignUploadService(httpClient);
    }


    public ShowCampaignUploadService newShowCampaignUploadService2() {
        // A new RequestUrlBuilderFactory and GetRequestFactory are created on each call. They
        // share this factory's configuration and httpClient.
        return new ShowCampaignUploadServiceImpl2(new RequestUrlBuilderFactory(configuration),
                new GetRequestFactory(httpClient)
        );
    }

    /**
     * This is the one service routed through httpStatsClient rather than httpClient.
     */
    public StatReportService newStatReportService() {
        return requestServiceFactory.createStatReportService(httpStatsClient);
    }

    public ContactDataRetrievalService newContactDataRetrievalService() {
        return requestServiceFactory.newContactDataRetrievalService(httpClient);
    }

    public VotingService newVotingService() {
        return requestServiceFactory.createVotingService(httpClient);
    }
}
