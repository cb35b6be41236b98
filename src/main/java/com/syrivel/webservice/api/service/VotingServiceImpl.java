/*
 * Sends a product or exhibitor vote as a GET. Both public methods delegate to vote, and only the
 * service path tells the two kinds apart. AbstractGetService.get copies the server's message for
 * the user into the caller's stream, or throws IOException on a transport error or a non-2xx
 * answer.
 */
package com.syrivel.webservice.api.service;

import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;

import java.io.IOException;
import java.io.OutputStream;

class VotingServiceImpl extends AbstractGetService implements VotingService {

    static final String PRODUCT_SERVICE_PATH = "json-services/voting/product/";
    static final String EXHIBITOR_SERVICE_PATH = "json-services/voting/exhibitor/";

    VotingServiceImpl(RequestUrlBuilderFactory urlBuilderFactory, GetRequestFactory getRequestFactory) {
        super(urlBuilderFactory, getRequestFactory);
    }

    @Override
    public void voteProduct(OutputStream responseStream, String productId, String locale, String udid, String userId) throws IOException {
        vote(PRODUCT_SERVICE_PATH, responseStream, productId, locale, udid, userId);
    }

    @Override
    public void voteExhibitor(OutputStream responseStream, String exhibitorId, String locale, String udid, String userId) throws IOException {
        vote(EXHIBITOR_SERVICE_PATH, responseStream, exhibitorId, locale, udid, userId);
    }

    /**
     * The product or exhibitor id travels under the same "id" parameter, along with locale, udid
     * and userId, so the server relies on the path to know which kind of entity the vote is for.
     */
    private void vote(String servicePath, OutputStream responseStream, String id, String locale, String udid, String userId) throws IOException {
        String url = urlBuilderFactory.newRequestUrlBuilder(servicePath)
                .param("id", id)
                .param("locale", locale)
                .param("udid", udid)
                .param("userId", userId)
                .build();
        get(url, responseStream);
    }
}
