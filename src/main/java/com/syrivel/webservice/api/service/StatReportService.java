package com.syrivel.webservice.api.service;

import java.io.IOException;

public interface StatReportService {

    /**
     * Posts content, already in form encoding, as the statistics report.
     *
     * @throws IOException when the request fails or the server refuses the report
     */
    void reportStats(String content) throws IOException;
}
