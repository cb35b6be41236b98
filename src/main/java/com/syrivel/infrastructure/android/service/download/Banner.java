package com.syrivel.infrastructure.android.service.download;

/**
 * Image of a banner or full-page ad: its file name and the lookup key that gives its folder on the
 * resource server.
 */
class Banner {

    String filename;
    String lookupKey;
}
