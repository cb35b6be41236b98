package com.syrivel.webservice.api.service;

/**
 * Contact data retrieval. The application calls no operation on it.
 */
public interface ContactDataRetrievalService {
}
