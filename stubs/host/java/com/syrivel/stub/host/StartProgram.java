package com.syrivel.stub.host;

import android.app.Activity;

import com.syrivel.stub.server.ShowServer;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start command's host (a stand-in for the device): starts the show server stand-in, launches
 * the manifest's launcher under Robolectric with the app's own Application, lets the splash and
 * the start-up tasks finish, and prints the screen that shows and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        ShowServer server = new ShowServer(ShowServer.DEFAULT_PORT, new File("stubs/server/data"));
        server.start();
        try {
            Activity screen = new Host().start();
            System.out.println();
            System.out.println("Screen: " + (screen == null ? "none" : screen.getClass().getName()));
            if (screen != null) {
                for (String text : Host.visibleTexts(screen)) {
                    System.out.println("  " + text);
                }
            }
            System.out.println();
        } finally {
            server.stop();
        }
    }
}
