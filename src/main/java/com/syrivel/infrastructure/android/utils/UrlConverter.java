/*
 * Turns URLs in the app's own scheme into ActivTouchItem actions and runs them. The URL's
 * authority, upper-cased, is looked up in a fixed map of items. The path, with slashes removed,
 * becomes the main extra, and the query string supplies further extras. The convertAndInvokeUrl
 * methods report whether an item was found and dispatched. openByUrlIfInitialized wraps them so
 * that any throwable is logged and turned into false.
 */
package com.syrivel.infrastructure.android.utils;

import android.content.Context;
import android.net.Uri;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UrlConverter {

    public static final String DO_LOGOUT = "DOLOGOUT";
    public static final String DO_LOGIN = "DOLOGIN";
    public static final String ADD_AGENDA_SESSION = "ADDAGENDASESSION";
    public static final String ADD_AGENDA_EXHIBITOR = "ADDAGENDAEXHIBITOR";
    public static final String ADD_AGENDA_APPOINTMENT = "ADDAGENDAAPPOINTMENT";
    public static final String VIEWAGENDA = "VIEWAGENDA";
    public static final String VIEWAGENDAAPPOINTMENT = "VIEWAGENDAAPPOINTMENT";
    public static final String OPEN_PAGE = "OPENPAGE";
    public static final String OPEN_PHONE = "OPENPHONE";
    public static final String OPEN_MAIL = "OPENMAIL";
    public static final String OPEN_WEB = "OPENWEB";
    public static final String OPEN_NOTE = "OPENNOTE";
    public static final String ADD_USER_NOTE = "ADDUSERNOTE";
    public static final String MAP_SET_START = "MAPSETSTART";
    public static final String MAP_SET_END = "MAPSETEND";
    public static final String MAP_SET_PATH = "MAPSETPATH";
    public static final String SEARCH_GLOBALLY = "SEARCHGLOBALLY";
    public static final String REQUEST_APPOINTMENT = "REQUESTAPPOINTMENT";
    public static final String SCAN_Q_RCODE = "SCANQRCODE";
    public static final String VIEW_BOOTH = "VIEWBOOTH";
    public static final String ADD_TO_SHORT_LIST = "ADDTOSHORTLIST";
    public static final String ADD_EXHIBITOR_CALL_BACK_REQUEST = "ADDEXHIBITORCALLBACKREQUEST";

    /**
     * Keys are upper-case action names. The map is wrapped as unmodifiable once the class is
     * initialized, so it cannot change afterwards.
     */
    private static final Map<String, ActivTouchItem> URL_REFERENCES;

    static {
        Map<String, ActivTouchItem> aMap = new HashMap<String, ActivTouchItem>();

        URL_REFERENCES = Collections.unmodifiableMap(aMap);
    }

    public static boolean convertAndInvokeUrl(Context context, String url) {

        boolean invokeIntentForUri = false;
        // A null URL string returns false without parsing.
        if (url != null) {
            Uri uri = Uri.parse(url);
            invokeIntentForUri = convertAndInvokeUrl(context, uri);
        }
        return invokeIntentForUri;
    }

    private static ActivTouchItem convertIntoActivTouch(Context context, Uri uri) {
        ActivTouchItem toExecute = null;
        String scheme = uri.getScheme();
        // A match needs a scheme, equality with the scheme_name resource ignoring case, and an
        // absolute URI. Anything else yields null, so the caller opens nothing.
        if (scheme != null && scheme.equalsIgnoreCase(context.getString(R.string.scheme_name)) && uri.isAbsolute()) {
            // Opaque URIs have no authority
            String authority = uri.getAuthority();
            String key = authority != null ? authority.toUpperCase() : null;
            if (key != null) {
                if (URL_REFERENCES.containsKey(key)) {
                    // The same item instance is returned for every matching URL, so any
                    // configuration on it is shared between calls.
                    toExecute = URL_REFERENCES.get(key);

                }
            }
        }
        return toExecute;
    }

    public static ActivTouchItem getActivTouchItemFor(String actionType) {
        // The action type is upper-cased like URL authorities, but no scheme check is made, and a
        // null argument throws.
        return URL_REFERENCES.get(actionType.toUpperCase());
    }

    public static boolean convertAndInvokeUrl(Context context, Uri uri) {
        ActivTouchItem activTouch = convertIntoActivTouch(context, uri);
        boolean openedByActivTouch = false;
        if (activTouch != null) {
            // Example: for an authority "openpage", path "/12" and query "a=b", the key is
            // "OPENPAGE", the main extra is "12" and "a=b" is passed as the extra parameters.
            String mainExtra = uri.getPath();
            if (mainExtra != null) {
                // Every slash is removed, not only the leading one, so "/a/b" becomes "ab".
                mainExtra = mainExtra.replace("/", "");
            } else {
                mainExtra = null;
            }

            // getQuery returns the decoded query, or null when there is none. That value goes
            // straight to the parameter parser in createIntent.
            String extraParameters = uri.getQuery();
            activTouch.createAndInvoke(context, mainExtra, extraParameters);
            // True is reported once an item was found and dispatch was attempted; any exception
            // thrown during dispatch propagates from here.
            openedByActivTouch = true;
        }
        return openedByActivTouch;
    }

    public static boolean openByUrlIfInitialized(Context sherpaContext, String uri) {
        boolean openedByActivTouch = false;
        try {
            openedByActivTouch = convertAndInvokeUrl(sherpaContext, uri);
        } catch (Throwable thr) {
            Logger.getLogger().w(UrlConverter.class, "Unable to open received uri " + uri, thr);
        }
        return openedByActivTouch;
    }

    public static boolean openByUrlIfInitialized(Context sherpaContext, Uri uri) {
        // A null Uri gives false without calling the string overload. Otherwise the Uri is turned
        // back into a string and parsed again.
        return uri != null && openByUrlIfInitialized(sherpaContext, uri.toString());
    }
}
