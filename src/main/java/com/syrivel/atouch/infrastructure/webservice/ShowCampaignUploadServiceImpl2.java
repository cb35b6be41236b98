/*
 * Uploads a show campaign by building a GET web-service request from the campaign URL, user id and
 * locale, executing it and closing the returned response. Each upload makes its own request
 * builder, combining a URL builder from the injected RequestUrlBuilderFactory, the injected
 * GetRequestFactory and a response resolver built on BackendServiceResponseFactory2, whose
 * successful responses copy their content to a given stream.
 */
package com.syrivel.atouch.infrastructure.webservice;

import com.syrivel.webservice.api.service.ShowCampaignUploadService;
import com.syrivel.webservice.core.request.activtouch.WebServiceRequest;
import com.syrivel.webservice.core.request.activtouch.builder.ShowCampaignUploadRequestBuilder;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.activtouch.url.ShowCampaignUploadUrlBuilder;
import com.syrivel.webservice.core.request.http.GetRequestFactory;
import com.syrivel.webservice.core.response.WebServiceResponse;
import com.syrivel.webservice.core.response.activtouch.WebServiceResponseResolver;

import java.io.IOException;
import java.io.OutputStream;

class ShowCampaignUploadServiceImpl2 implements ShowCampaignUploadService {

    private final RequestUrlBuilderFactory urlBuilderFactory;
    private final GetRequestFactory getRequestFactory;

    ShowCampaignUploadServiceImpl2(RequestUrlBuilderFactory urlBuilderFactory, GetRequestFactory getRequestFactory) {
        this.urlBuilderFactory = urlBuilderFactory;
        this.getRequestFactory = getRequestFactory;
    }

    /**
     *      @param responseStream - The output stream where write the response content.
     *
     *      @throws java.io.IOException if any I/O error occurs
     */

    @Override
    public void upload(OutputStream responseStream, String campaignUrl, String userId, String userLocale) throws IOException {
        ShowCampaignUploadRequestBuilder showCampaignUploadRequestUrlBuilder = createShowCampaignUploadRequestUrlBuilder2();
        WebServiceRequest request = showCampaignUploadRequestUrlBuilder
                                        .campaignUrl(campaignUrl)
                                        .userId(userId)
                                        .locale(userLocale)
                                        .destinationStream(responseStream)
                                        .build();

        // Nothing is read from the response after execute, so whatever reaches responseStream must
        // arrive during execute. If execute throws an IOException, close is skipped and the
        // exception goes to the caller.
        WebServiceResponse response = request.execute();
        response.close();
    }

    private ShowCampaignUploadRequestBuilder createShowCampaignUploadRequestUrlBuilder2() {
        ShowCampaignUploadUrlBuilder urlBuilder = urlBuilderFactory.newShowCampaignUploadRequestUrlBuilder();
        // A new resolver and response factory are created for every upload, so no response state
        // is shared between calls.
        WebServiceResponseResolver responseResolver = new WebServiceResponseResolver(new BackendServiceResponseFactory2());
        return new ShowCampaignUploadRequestBuilder(urlBuilder, getRequestFactory, responseResolver);
    }

}
