package com.syrivel.webservice.api.service;

/**
 * Survey uploads. The application calls no operation on it.
 */
public interface SurveyUploadService {
}
