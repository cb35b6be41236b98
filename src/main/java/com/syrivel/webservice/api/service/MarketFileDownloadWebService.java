package com.syrivel.webservice.api.service;

/**
 * Market file downloads. The application calls no operation on it.
 */
public interface MarketFileDownloadWebService {
}
