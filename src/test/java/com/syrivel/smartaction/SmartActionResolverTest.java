package com.syrivel.smartaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.intent.TemplateIntentFactory;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The resolver's parsing: the name picks the command, in any case, and an unknown name opens the
 * page of that name; the argument follows a slash, "?id=" or "?"; landing and asset links lose
 * their prefix.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartActionResolverTest {

    private final Application app = Host.app();

    @Test
    public void theNamePicksItsCommandInAnyCaseAndAnUnknownNameOpensThatPage() {
        assertEquals("exhibitors/null", goTo("showguide://OpenPage/exhibitors"));
        assertEquals("exhibitordetail/7", goTo("showguide://ExhibitorDetail/7"));
        assertEquals("discoverinfo/", goTo("showguide://discoverinfo"));
    }

    @Test
    public void theArgumentFollowsASlashAnIdQueryOrAQuery() {
        assertEquals("productdetail/7", goTo("showguide://productdetail/7"));
        assertEquals("productdetail/7", goTo("showguide://productdetail?id=7"));
        assertEquals("discoverinfo/tab=2", goTo("showguide://discoverinfo?tab=2"));
    }

    @Test
    public void landingLinksAndTheTemplatesAssetLinksLoseTheirPrefix() {
        assertEquals("sessiondetail/3", goTo("http://127.0.0.1:18080/landing/sa/sessiondetail/3"));

        TemplateIntentFactory.buildSmartAction("file:///android_asset/exhibitordetail/4").execute(app);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("exhibitordetail/4", goTo(sent.get(sent.size() - 1).getData().toString()));
    }

    /**
     * Runs what the resolver makes of the link and returns the page it goes to and its argument.
     */
    private String goTo(String link) {
        new SmartActionResolver(PluginAbstractFactory.newSmartActionFactory()).resolve(app, link).execute(app);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent goTo = sent.get(sent.size() - 1);
        assertEquals(NavigationIntentFactory.GO_TO, goTo.getAction());
        String argument = goTo.hasExtra("targetParameterValue") ? goTo.getStringExtra("targetParameterValue") : goTo.getStringExtra(NavigationIntentFactory.TAB_ID_KEY);
        return goTo.getStringExtra(NavigationIntentFactory.PAGE_KEY) + "/" + argument;
    }
}
