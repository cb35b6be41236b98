/*
 * Builds the converter from a started home activity and converts two fixes, checking each one's
 * hall and pixel position within one pixel. The first fix comes out on hall "1" at (400, 300) with
 * accuracy 20 after 30f is passed in. The second differs in its third argument, 4 instead of 1,
 * and lands on hall "2" at (300, 700).
 */
package com.syrivel.android.geolocation.telmeno.position;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.PositionConverter;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A fix becomes image pixels of the hall whose altitude is the closest, by the hall's factors.
 */
@RunWith(RobolectricTestRunner.class)
public class TelmenoPositionConverterFactoryTest {

    @Test
    public void aFixIsPlacedOnTheClosestHallByItsFactors() {
        Activity home = new Host().start();
        PositionConverter converter = new TelmenoPositionConverterFactory().newTelmenoConverter(home);

        GeolocationPosition boothA12 = converter.convert(48.8307302, 2.2805457, 1, 2, 30f, true);
        assertEquals("1", boothA12.getFloorplan());
        assertEquals(400, boothA12.getX(), 1);
        assertEquals(300, boothA12.getY(), 1);
        assertEquals(20, boothA12.getAccuracy(), 0.01);

        GeolocationPosition upstairs = converter.convert(48.8303706, 2.2804093, 4, 2, 0f, false);
        assertEquals("2", upstairs.getFloorplan());
        assertEquals(300, upstairs.getX(), 1);
        assertEquals(700, upstairs.getY(), 1);
    }
}
