package com.syrivel.atouch.infrastructure.android.ad;

import android.content.Context;

import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;

/**
 * Plugin that builds the image providers for banners, full-page ads and map markers.
 */
public interface ImageResourceProviderFactory {

    ImageResourceProvider createFullPageAdResourceProvider(DisplayContextProvider displayContextProvider, Context context);

    ImageResourceProvider createBannerAdResourceProvider(DisplayContextProvider displayContextProvider, Context context);

    ImageResourceProvider createMarkerResourceProvider(Context context);
}
