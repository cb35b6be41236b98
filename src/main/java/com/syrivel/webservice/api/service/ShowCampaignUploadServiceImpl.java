/*
 * Sends a campaign upload as a GET. Unlike the other services, it has no service path: the URL
 * comes from the factory's dedicated campaign builder, filled with the campaign URL, user id and
 * locale. AbstractGetService.get copies a successful answer into the caller's stream or throws
 * IOException.
 */
package com.syrivel.webservice.api.service;

import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;

import java.io.IOException;
import java.io.OutputStream;

class ShowCampaignUploadServiceImpl extends AbstractGetService implements ShowCampaignUploadService {

    ShowCampaignUploadServiceImpl(RequestUrlBuilderFactory urlBuilderFactory, GetRequestFactory getRequestFactory) {
        super(urlBuilderFactory, getRequestFactory);
    }

    @Override
    public void upload(OutputStream responseStream, String campaignUrl, String userId, String userLocale) throws IOException {
        String url = urlBuilderFactory.newShowCampaignUploadRequestUrlBuilder()
                .campaignUrl(campaignUrl)
                .userId(userId)
                .locale(userLocale)
                .build();
        get(url, responseStream);
    }
}
