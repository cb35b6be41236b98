/*
 * A login bar that shows a profile icon, the user's name or a guest label, and one button whose
 * text and action depend on whether LoginService reports a logged-in user. The constructor
 * inflates the layout, registers the bar on BaseEventBus and draws it once. Login and logout
 * events redraw it through the same refresh method. The group handed to register is kept so that a
 * local destroy event for that group takes the bar off the bus; until such an event arrives the
 * bar stays registered.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.io.BitmapCache;
import com.syrivel.infrastructure.android.view.utils.LoginLogoutUtils;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

/**
 * Placed into a parent through addTo and styled through apply, which hands itself to the given
 * strategy.
 */
public class LoginBarView extends LinearLayout implements IView<View> {

    /**
     * Icon view from the inflated layout; its bitmap is swapped on every refresh.
     */
    private ImageView profileImage;
    /**
     * Used only by the sign-out click handler.
     */
    private LoginLogoutUtils loginLogoutUtils;
    /**
     * Set by register and compared by identity in onLocalDestroyEvent; it is null until register
     * is called.
     */
    private ViewGroup viewGroup;

    public LoginBarView(final Context context, final XMLNode node) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_login, this);
        profileImage = (ImageView) findViewById(R.id.profile_on_off);

        // Built once and shared by every sign-out listener that later refreshes attach.
        loginLogoutUtils = new LoginLogoutUtils(context, null);
        // Registration comes before the first draw, so the bar is already listening when it first
        // renders.
        BaseEventBus.register(this);
        refreshDisplayForCurrentUserLogged();
    }

    /*
     * (non-Javadoc)
     * @see com.syrivel.domain.view.IView#addTo(com.syrivel.domain.view.IViewGroup)
     */
    @Override
    public void addTo(final IViewGroup<View> parentView) {
        parentView.add(this);
    }

    /*
     * (non-Javadoc)
     * @see com.syrivel.domain.view.ITemplated#apply(com.syrivel.domain.appdriver.IViewBehavior,
     * com.syrivel.infrastructure.plist.XMLNode)
     */
    @Override
    public void apply(IViewBehavior<View> strategy, XMLNode node) {
        strategy.apply(this, node);
    }

    @Override
    public void register(ViewGroup viewGroup) {
        // Without this call viewGroup stays null, so only a destroy event whose group is null
        // would unregister the bar.
        this.viewGroup = viewGroup;
    }

    /**
     * Reads the login state fresh on each call, so the constructor and both event handlers always
     * draw from the current state.
     */
    private void refreshDisplayForCurrentUserLogged() {
        Context context = getContext();
        boolean userLogged = LoginService.isUserLogged(context);
        if (!userLogged) {
            displaySignedOutLogo(context);
            displaySignInButton();
        } else {
            displaySignedInLogo(context);
            displaySignOutButton();
        }
    }

    private void displaySignedOutLogo(Context context) {
        // Assumes the application object is an ATouchApplication; any other application class
        // makes this cast throw ClassCastException.
        BitmapCache bitmapCache = ((ATouchApplication) context.getApplicationContext()).bitmapCache;
        // The signed-out state uses the "on" profile icon resource and the signed-in state uses
        // the "off" one, as written.
        profileImage.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_profile_45x45_on));
    }

    private void displaySignedInLogo(Context context) {
        BitmapCache bitmapCache = ((ATouchApplication) context.getApplicationContext()).bitmapCache;
        profileImage.setImageBitmap(bitmapCache.loadBitmap(context, R.string.icone_profile_45x45_off));
    }

    /**
     * Shows the logged user's name and sets up the sign out button.
     */
    private void displaySignOutButton() {
        Context context = getContext();
        String loggedUserName = LoginService.getLoggedUserName(context);
        TextView usernameView = (TextView) findViewById(R.id.user);
        usernameView.setText(loggedUserName);
        // The same sign_button view serves both states; each refresh replaces its text and click
        // listener, so only the latest state's action runs.
        TextView signOut = (TextView) findViewById(R.id.sign_button);
        signOut.setText(R.string.sign_out);
        signOut.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loginLogoutUtils.beginLogout();
            }
        });
    }

    /**
     * Inserts 'guest' into the username and sets up the sign in button to work with the login DSL.
     */
    private void displaySignInButton() {
        TextView usernameView = (TextView) findViewById(R.id.user);
        usernameView.setText(R.string.guest);
        TextView signIn = (TextView) findViewById(R.id.sign_button);
        signIn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // No callback result is used here; the bar changes only when an OnLoginEvent
                // reaches onLoginEvent.
                LoginDSL.login(context, LoginListener.NULL);
            }
        });
        signIn.setText(R.string.sign_in);
    }

    /**
     * Both login and logout do a full redraw instead of updating part of the bar.
     */
    @Subscribe
    public void onLogoutEvent(OnLogoutEvent o) {
        refreshDisplayForCurrentUserLogged();
    }

    @Subscribe
    public void onLoginEvent(OnLoginEvent o) {
        refreshDisplayForCurrentUserLogged();
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        // The bar stops receiving bus events when its own group is destroyed.
        if (event.getViewGroup() == viewGroup) {
            // Once unregistered, the bar no longer reacts to login or logout until it registers
            // again.
            BaseEventBus.unregister(this);
        }
    }
}
