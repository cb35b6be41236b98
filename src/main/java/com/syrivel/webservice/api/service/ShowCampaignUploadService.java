package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

public interface ShowCampaignUploadService {

    /**
     * Calls campaignUrl for the user and writes the answer into responseStream.
     */
    void upload(OutputStream responseStream, String campaignUrl, String userId, String userLocale) throws IOException;
}
