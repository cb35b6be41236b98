package com.syrivel.android.uicomponents.menu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.squareup.otto.Bus;
import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.utils.LoginLogoutUtils;
import com.syrivel.stub.server.ShowServer;
import com.syrivel.testsupport.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * While a user is logged in, the counters of counters.counters are counted (an SQL one and
 * one the show server answers) and the bell shows the total of those the sum lists.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NotificationCounterCheckerTest {

    @Rule
    public TemporaryFolder serverData = new TemporaryFolder();

    /**
     * The app starts as in a new process: the bus, its checker's registration and the cached login
     * provider of an app that an earlier test of this JVM started are gone.
     */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(BaseEventBus.class, "eventBus", new Bus());
        ReflectionHelpers.setStaticField(NotificationCounterChecker.class, "isEventBusRegistered", false);
        ReflectionHelpers.setStaticField(LoginService.class, "provider", null);
    }

    @Test
    public void theBellShowsTheTotalOfTheSqlAndServerCounters() throws Exception {
        File inbox = serverData.newFolder("messages", "visitor");
        new File(inbox, "1").createNewFile();
        new File(inbox, "2").createNewFile();
        ShowServer server = Host.startServer(serverData.getRoot());
        try {
            assertEquals("3", bellAfterLogin());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCounterTheServerCannotAnswerCountsNothing() throws Exception {
        assertEquals("1", bellAfterLogin());
    }

    /**
     * With one shortlisted exhibitor, the user logs in (as a successful login ends: credentials
     * stored, user marked as logged, login event posted); the first count runs 2 s later.
     */
    private static String bellAfterLogin() throws InterruptedException {
        Host host = new Host();
        Activity home = host.start();
        SQLiteQueryFactory.buildShowDataQuery(home, "INSERT INTO user_data (sherpa_key, class, group_name, target_type, target_id)"
                + " VALUES ('shortlist-1', 'flag_ex', 'shortlist', 'exhibitor', 1)").exec();
        LoginDataProvider login = new DataProviderFactory().newLoginDataProvider(home);
        login.storeLoginName("visitor");
        login.storePassword("secret");
        login.markAsLogged();
        LoginLogoutUtils.postLoginEvent();
        Thread.sleep(2500);
        host.run(1000);
        return ((TextView) home.findViewById(R.id.notification_count_view)).getText().toString();
    }
}
