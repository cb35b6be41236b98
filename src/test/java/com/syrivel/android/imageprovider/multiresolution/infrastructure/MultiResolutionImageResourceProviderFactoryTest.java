/*
 * Checks that the ad image provider picks, per promotion and screen, the image whose size fits.
 * The test takes the factory from the plugin registry and builds a banner or full-page provider
 * for each made-up screen. `screen` gives each provider a fixed orientation and size, and `image`
 * reads the chosen image's path from the query result. Each assertion pairs a screen with the file
 * name expected for it, and those file names carry the image sizes that the choice is made from.
 */
package com.syrivel.android.imageprovider.multiresolution.infrastructure;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syrivel.atouch.domain.ad.ImageQueryResultStrategy;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.DisplayOrientation;
import com.syrivel.atouch.domain.resource.ImageResource;
import com.syrivel.atouch.infrastructure.android.ad.ImageResourceProviderFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The image provider registered for ads picks, among the images of a promotion made for the
 * screen's orientation (all of them when none is), the one that fits the screen: for a banner the
 * narrowest that covers the screen's width, else the closest; for a full-page ad the closest
 * height in portrait and the closest width in landscape.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiResolutionImageResourceProviderFactoryTest {

    @Test
    public void bannersAndFullPageAdsGetTheImageThatFitsTheScreen() {
        // The home activity only serves as the context each provider is built with; no screen of
        // it is inspected.
        Activity home = new Host().start();
        // The factory comes from the plugin registry, so the test covers whichever implementation
        // the application registers, not one it builds itself.
        ImageResourceProviderFactory factory = PluginFactory.createImageResourceProviderFactory();

        // Portrait, 320 wide: of promotion 100's portrait banners, 480 is the narrowest width that
        // is at least 320.
        assertEquals("home_banner_480x75.png", image(factory.createBannerAdResourceProvider(screen(DisplayOrientation.PORTRAIT, 320, 470), home), "100"));
        assertEquals("home_banner_1080x170.png", image(factory.createBannerAdResourceProvider(screen(DisplayOrientation.PORTRAIT, 720, 1280), home), "100"));
        // At 1440 wide no banner covers the width, so the widest one, 1080, is the closest and is
        // kept.
        assertEquals("home_banner_1080x170.png", image(factory.createBannerAdResourceProvider(screen(DisplayOrientation.PORTRAIT, 1440, 2560), home), "100"));
        assertEquals("home_banner_1280x100.png", image(factory.createBannerAdResourceProvider(screen(DisplayOrientation.LANDSCAPE, 470, 320), home), "100"));
        // Promotion 101 at 1280 wide in landscape: the 640-wide banner is expected, the closest
        // one when none covers the width.
        assertEquals("robotics_banner_640x100.png", image(factory.createBannerAdResourceProvider(screen(DisplayOrientation.LANDSCAPE, 1280, 720), home), "101"));

        assertEquals("welcome_720x1280.png", image(factory.createFullPageAdResourceProvider(screen(DisplayOrientation.PORTRAIT, 720, 1280), home), "102"));
        // Portrait height 1700 lies 220 from 1920 and 420 from 1280, so the 1080x1920 image wins.
        assertEquals("welcome_1080x1920.png", image(factory.createFullPageAdResourceProvider(screen(DisplayOrientation.PORTRAIT, 1080, 1700), home), "102"));
        // Landscape is judged by width, and the expected file is the 1920-wide landscape image.
        assertEquals("welcome_1920x1080.png", image(factory.createFullPageAdResourceProvider(screen(DisplayOrientation.LANDSCAPE, 1280, 720), home), "102"));
    }

    /**
     * Returns null unless processResult has run by the time applyOnSuccessfullyResult returns, so
     * a failed or later-delivered query makes the assertion fail rather than hang.
     */
    private static String image(ImageResourceProvider provider, String purchasedPromoId) {
        // A one-slot array lets the anonymous callback write a result that the enclosing method
        // can still return.
        final String[] chosen = {null};
        provider.queryAdImages(purchasedPromoId).applyOnSuccessfullyResult(new ImageQueryResultStrategy() {
            @Override
            public void processResult(ImageResource resource) {
                chosen[0] = resource.getImagePath();
            }
        });
        return chosen[0];
    }

    /**
     * Fixed screen description; the parameters are final so the anonymous class can capture them.
     */
    private static DisplayContextProvider screen(final DisplayOrientation orientation, final int width, final int height) {
        return new DisplayContextProvider() {
            @Override
            public DisplayOrientation getOrientation() {
                return orientation;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }
        };
    }
}
