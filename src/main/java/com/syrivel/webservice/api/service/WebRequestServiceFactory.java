package com.syrivel.webservice.api.service;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.http.HttpGetService;
import com.syrivel.webservice.api.http.HttpPostService;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;

/**
 * Creates the services of one configuration. Each service sends its requests through the HTTP
 * client it is given.
 */
public class WebRequestServiceFactory {

    private final RequestUrlBuilderFactory urlBuilderFactory;

    public WebRequestServiceFactory(WebServiceConfiguration configuration) {
        this.urlBuilderFactory = new RequestUrlBuilderFactory(configuration);
    }

    public DownloadDatabaseUpdateService createDownloadDatabaseUpdateService(HttpGetService httpGetService) {
        return new DownloadDatabaseUpdateServiceImpl(urlBuilderFactory, new GetRequestFactory(httpGetService));
    }

    public VotingService createVotingService(HttpGetService httpGetService) {
        return new VotingServiceImpl(urlBuilderFactory, new GetRequestFactory(httpGetService));
    }

    public StatReportService createStatReportService(HttpPostService httpPostService) {
        return new StatReportServiceImpl(urlBuilderFactory, httpPostService);
    }

    public FileIndexDownloadService createFileIndexDownloadService(HttpGetService httpGetService) {
        return new FileIndexDownloadServiceImpl(urlBuilderFactory, new GetRequestFactory(httpGetService));
    }

    public FileDownloadService createFileDownloadService(HttpGetService httpGetService) {
        return new FileDownloadServiceImpl(urlBuilderFactory, new GetRequestFactory(httpGetService));
    }

    public ShowCampaignUploadService newShowCampaignUploadService(HttpGetService httpGetService) {
        return new ShowCampaignUploadServiceImpl(urlBuilderFactory, new GetRequestFactory(httpGetService));
    }

    /**
     * The service has no operation yet, so the client is not used.
     */
    public MarketFileDownloadWebService createMarketFileDownloadWebService(HttpGetService httpGetService) {
        return new MarketFileDownloadWebService() {
        };
    }

    /**
     * The service has no operation yet, so the client is not used.
     */
    public SurveyUploadService createSurveyUploadService(HttpPostService httpPostService) {
        return new SurveyUploadService() {
        };
    }

    /**
     * The service has no operation yet, so the client is not used.
     */
    public BannerDownloadService createBannerDownloadService(HttpGetService httpGetService) {
        return new BannerDownloadService() {
        };
    }

    /**
     * The service has no operation yet, so the client is not used.
     */
    public ContactDataRetrievalService newContactDataRetrievalService(HttpGetService httpGetService) {
        return new ContactDataRetrievalService() {
        };
    }
}
