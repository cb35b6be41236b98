package com.syrivel.android.uicomponents.banner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.syrivel.android.R;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The home page's show banner and promo banner show their images; a click runs the banner's
 * target, and the promo banner's views and clicks are counted.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerViewFactoryTest {

    @Test
    public void theBannersShowTheirImagesAndAClickOpensTheirTarget() {
        Host host = new Host();
        Activity home = host.start();

        List<ShowBannerFlipperView> banners = Host.viewsOf(home, ShowBannerFlipperView.class);
        assertEquals(2, banners.size());
        // The promo's portrait image that covers the 320 px wide screen with the least width.
        assertEquals(48, imageWidth(banners.get(1)));
        assertEquals(64, imageWidth(banners.get(0)));

        banners.get(1).findViewById(R.id.banner_view).performClick();
        host.run(1000);

        assertTrue(Host.visibleTexts(host.current()).contains("Exhibitor"));
        assertEquals("1", host.current().getIntent().getStringExtra("targetParameterValue"));
        List<String> statistics = Host.statistics();
        assertTrue(statistics.contains("viewBanner 100"));
        assertTrue(statistics.contains("clickBanner 100"));

        host.back();
        banners.get(0).findViewById(R.id.banner_view).performClick();
        host.run(1000);

        assertTrue(Host.visibleTexts(host.current()).contains("Practical info"));
    }

    private static int imageWidth(ShowBannerFlipperView banner) {
        ImageView image = (ImageView) banner.findViewById(R.id.banner_view);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }
}
