/*
 * Turns the parameters of a campaign upload into a GET request whose successful body goes into a
 * stream the caller supplies. The campaign URL, user id and locale pass straight to the URL
 * builder, while the stream is kept here. build() combines three things through the GET request
 * factory: the finished URL, and a resolver from the response resolver that is bound to the
 * stream. Nothing is sent until execute() is called on the returned request.
 */
package com.syrivel.webservice.core.request.activtouch.builder;

import com.syrivel.webservice.core.request.activtouch.WebServiceRequest;
import com.syrivel.webservice.core.request.activtouch.url.ShowCampaignUploadUrlBuilder;
import com.syrivel.webservice.core.request.http.GetRequestFactory;
import com.syrivel.webservice.core.response.activtouch.WebServiceResponseResolver;

import java.io.OutputStream;

/**
 * Builds the GET request of a campaign upload; a successful body goes to the destination stream.
 */
public class ShowCampaignUploadRequestBuilder {

    private final ShowCampaignUploadUrlBuilder urlBuilder;
    private final GetRequestFactory getRequestFactory;
    private final WebServiceResponseResolver responseResolver;
    /**
     * The only field set outside the constructor; it stays null until destinationStream() is
     * called.
     */
    private OutputStream destinationStream;

    public ShowCampaignUploadRequestBuilder(ShowCampaignUploadUrlBuilder urlBuilder,
                                            GetRequestFactory getRequestFactory,
                                            WebServiceResponseResolver responseResolver) {
        this.urlBuilder = urlBuilder;
        this.getRequestFactory = getRequestFactory;
        this.responseResolver = responseResolver;
    }

    public ShowCampaignUploadRequestBuilder campaignUrl(String campaignUrl) {
        urlBuilder.campaignUrl(campaignUrl);
        return this;
    }

    public ShowCampaignUploadRequestBuilder userId(String userId) {
        urlBuilder.userId(userId);
        return this;
    }

    public ShowCampaignUploadRequestBuilder locale(String locale) {
        urlBuilder.locale(locale);
        return this;
    }

    public ShowCampaignUploadRequestBuilder destinationStream(OutputStream destinationStream) {
        this.destinationStream = destinationStream;
        return this;
    }

    public WebServiceRequest build() {
        // Checked before the URL is built, so a missing stream throws IllegalStateException even
        // when the campaign URL is missing too.
        if (destinationStream == null) {
            throw new IllegalStateException("No destination stream");
        }
        return getRequestFactory.newGetRequest(urlBuilder.build(), responseResolver.resolverFor(destinationStream));
    }
}
