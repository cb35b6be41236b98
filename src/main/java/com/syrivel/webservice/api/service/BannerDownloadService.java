package com.syrivel.webservice.api.service;

/**
 * Banner downloads. The application calls no operation on it; banners are fetched from the resource server.
 */
public interface BannerDownloadService {
}
