/*
 * Builds the Intents the app uses to move between screens, in three kinds: explicit broadcasts to
 * AndroidNavigationBroadcastReceiver that carry a navigation action plus page, tab and parameter
 * extras; intents that start activities directly; and share or e-mail requests for other apps.
 * Most page builders layer on one another, with each overload delegating to a simpler one and
 * adding extras, so the base builder fixes the action and the receiver. One static flag is shared
 * by the home and onboarding start builders. The first of them called in a process clears the
 * task, and every later one only clears the top.
 */
package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.ChatWebViewActivity;
import com.syrivel.android.gui.InternalWebViewActivity;
import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.activity.HomeActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.permission.OnboardingActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;

public class NavigationIntentFactory {

    /**
     * Smart action path with no scheme; newSmartActionIntent prefixes the app scheme to it before
     * parsing.
     */
    private static final String           GOTOHOME_SMART_ACTION           = "gotohome";
    public static final  String           GO_TO_CHAT                      = "com.syrivel.android.intent.GO_TO_CHAT";
    public static final  String           GO_TO                           = "com.syrivel.android.intent.GO_TO";
    public static final  String           GO_TO_HOME                      = "com.syrivel.android.intent.GO_TO_HOME";
    public static final  String           GO_TO_PREVIOUS_PAGE             = "com.syrivel.android.intent.GO_TO_PREVIOUS_PAGE";
    public static final  String           GO_TO_SIGN_IN_PAGE              = "com.syrivel.android.intent.SIGN_IN_ACTION";
    public static final  String           GO_TO_ONBOARDING                = "com.syrivel.android.intent.GO_TO_ONBOARDING";
    /**
     * Boolean extra set to true by the sticky builders, buildGoToPageAndTabIntent and
     * buildStartLoginActivityIntent; the plain go-to builders leave it out entirely.
     */
    public static final  String           STICKY                          = "com.syrivel.intent.STICKY";

    public static final  String           FROM_PAGE_KEY                   = "FROM_PAGE_KEY";
    public static final  String           PAGE_KEY                        = "PAGE_KEY";
    public static final  String           TAB_ID_KEY                      = "TAB_ID_KEY";
    public static final  String           TAB_ARGS_KEY                    = "TAB_ARGS_KEY";
    private static final String           ON_RESUME                       = "com.syrivel.android.intent.ON_RESUME";

    public static final  String           INVALID_TAB_ID                  = "____INVALID_TAB_ID";

    // Clears the task on the first home start, then switches to clear-top
    private static       int              homeActivityDefaultFlag         = Intent.FLAG_ACTIVITY_CLEAR_TASK;

    /**
     * Implicit intent holding only the ON_RESUME action, with no component, package or extras set.
     */
    public static Intent buildOnResumeIntent() {
        Intent intent = new Intent(ON_RESUME);
        return intent;
    }



    /**
     * Explicit broadcast to the navigation receiver with only the GO_TO_ONBOARDING action and no
     * page extras.
     */
    public static Intent buildGoToOnboardingPageIntent(Context context) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setAction(GO_TO_ONBOARDING);
        return intent;
    }

    public static Intent buildGoToHomePageIntent(Context context) {
        return buildGoToHomePageIntent(context, Constants.EMPTY_STRING);
    }

    /**
     * Unlike buildGoToPageTabIntent, this always marks the request sticky and also carries tab
     * arguments; each of the three strings is stored as given, null included.
     */
    public static Intent buildGoToPageAndTabIntent(Context context,
            String pageId, String tabId, String args) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setAction(GO_TO);
        intent.putExtra(STICKY, true);
        intent.putExtra(PAGE_KEY, pageId);
        intent.putExtra(TAB_ID_KEY, tabId);
        intent.putExtra(TAB_ARGS_KEY, args);
        return intent;
    }

    /**
     * PAGE_KEY follows the rule of the two-argument overload, but TAB_ID_KEY is put
     * unconditionally, even when tabId is null.
     */
    public static Intent buildGoToHomePageIntent(Context context, String pageID, String tabId) {
        Intent intent = buildGoToHomePageIntent(context, pageID);
        intent.putExtra(TAB_ID_KEY, tabId);
        return intent;
    }

    public static Intent buildGoToHomePageIntent(Context context, String pageID) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setAction(GO_TO_HOME);
        // Only a pageID accepted by this check is stored; otherwise the GO_TO_HOME intent has no
        // PAGE_KEY extra at all.
        if(StringUtils.isNotNullAndNotEmpty(pageID)) {
            intent.putExtra(PAGE_KEY, pageID);
        }
        return intent;
    }

    public static Intent buildApplicationLoadIntent(Context context) {
        Intent intent = new Intent(context, ApplicationLoaderActivity.class);
        // setFlags replaces any existing flags; NEW_TASK is required when an activity is started
        // from a non-activity Context.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent newGoToHomeActionIntent(Context context) {
        return newSmartActionIntent(GOTOHOME_SMART_ACTION, context);
    }

    public static Intent newSmartActionIntent(String smartActionUrl, Context context) {
        // The scheme is added only when missing: "gotohome" becomes "<scheme>://gotohome", while a
        // url already starting with "<scheme>://" is parsed unchanged.
        String scheme = context.getString(R.string.scheme_name) + "://";
        Uri uri = Uri.parse(smartActionUrl.startsWith(scheme) ?
            smartActionUrl : scheme + smartActionUrl);

        // Addressed to this app: from API 26 an implicit broadcast no longer reaches the
        // manifest's receiver.
        return newSmartActionIntent(uri).setPackage(context.getPackageName());
    }

    /**
     * Implicit broadcast with the smart-action action and the URI as data; the String overload is
     * the one that adds the package.
     */
    public static Intent newSmartActionIntent(Uri smartActionUri) {
        Intent smartActionIntent = new Intent("com.syrivel.intent.action.SMART_ACTION");
        smartActionIntent.setData(smartActionUri);
        return smartActionIntent;
    }


    public static Intent buildStartOnboardingActivityIntent(Context context) {
        Intent intent = new Intent(context, OnboardingActivity.class);
        // Reads the shared flag before flipping it, so the first call of this or
        // buildStartHomeActivityIntent in a process gets NEW_TASK|CLEAR_TASK and every later call
        // gets NEW_TASK|CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | homeActivityDefaultFlag);
        intent.putExtra(PAGE_KEY, Constants.EMPTY_STRING);
        setHomeActivityDefaultFlagAsClearTop();
        return intent;
    }

    public static Intent buildStartHomeActivityIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | homeActivityDefaultFlag);
        // Called after setFlags so this intent still gets the old value; swapping the two lines
        // would make even the first start clear-top only.
        setHomeActivityDefaultFlagAsClearTop();
        return intent;
    }

    /**
     * Adds both extras unconditionally and inherits the flag flip of the base overload.
     */
    public static Intent buildStartHomeActivityIntent(Context context, String pageID, String tabId) {
        Intent intent = buildStartHomeActivityIntent(context);
        intent.putExtra(PAGE_KEY, pageID);
        intent.putExtra(TAB_ID_KEY, tabId);
        return intent;
    }

    /**
     * Public, so a caller can drop the initial CLEAR_TASK early; the change is one-way, since no
     * method in this class sets CLEAR_TASK back.
     */
    public static void setHomeActivityDefaultFlagAsClearTop() {
        homeActivityDefaultFlag = Intent.FLAG_ACTIVITY_CLEAR_TOP;
    }

    /**
     * Starts the login page activity directly and sticky, whereas buildGoToLoginPageIntent
     * broadcasts a non-sticky GO_TO to the receiver.
     */
    public static Intent buildStartLoginActivityIntent(Context context){
        Intent intent = new Intent(context, PageFragmentActivity.class);
        intent.putExtra(PAGE_KEY, context.getString(R.string.login_required_page_id));
        intent.putExtra(NavigationIntentFactory.STICKY, true);
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent buildGoToLoginPageIntent(Context context) {
        return buildGoToPageIntent(context, context.getString(R.string.login_required_page_id));
    }

    public static Intent buildGoToPageIntentWithStickyExtras(Context context, String pageId) {
        Intent intent = buildGoToPageIntent(context, pageId);
        intent.putExtra(STICKY, true);
        return intent;
    }

    public static Intent buildStickyGoToPageIntent(Context context, String pageId,
            String parameterValue) {
        Intent intent = buildGoToPageIntent(context, pageId, parameterValue);
        intent.putExtra(STICKY, true);
        return intent;
    }

    public static Intent buildStickyGoToPageIntent(Context context, String pageId, String parameterName,
            String parameterValue) {
        Intent intent = buildGoToPageIntent(context, pageId, parameterName, parameterValue);
        intent.putExtra(STICKY, true);
        return intent;
    }

    /**
     * Defaults the parameter name to "id", so (ctx, "speaker", "42") yields targetParameterName
     * "id" and targetParameterValue "42".
     */
    public static Intent buildGoToPageIntent(Context context, String pageId, String parameterValue) {
        return buildGoToPageIntent(context, pageId, "id", parameterValue);
    }

    public static Intent buildGoToPageIntent(Context context, String pageId, String parameterName,
            String parameterValue) {
        Intent intent = buildGoToPageIntent(context, pageId);
        intent.putExtra("targetParameterName", parameterName);
        intent.putExtra("targetParameterValue", parameterValue);
        return intent;
    }

    /**
     * Base of every go-to-page overload: an explicit GO_TO broadcast whose PAGE_KEY may be null;
     * the other overloads add tab, parameter or sticky extras on top.
     */
    public static Intent buildGoToPageIntent(Context context, String pageId) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setAction(GO_TO);
        intent.putExtra(PAGE_KEY, pageId);
        return intent;
    }

    public static Intent buildGoToPageTabIntent(Context context, String pageId, String tabId) {
        Intent intent = buildGoToPageIntent(context, pageId);
        intent.putExtra(TAB_ID_KEY, tabId);
        return intent;
    }

    /**
     * Resolves the page id from a string resource, so an unknown resource id throws
     * Resources.NotFoundException.
     */
    public static Intent buildGoToPageIntent(Context context, int pageNameResId) {
        return buildGoToPageIntent(context, context.getString(pageNameResId));
    }

    public static Intent buildEmailRequest(String title, String emailAddress, String subject, String body) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // EXTRA_EMAIL expects a String array; a null address stores a null extra instead of a
        // one-element array.
        intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                emailAddress == null ? null : new String[] { emailAddress });
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The message/rfc822 type narrows resolution to e-mail handlers, while text/plain in
        // buildTextShareRequest lets any plain-text receiver match.
        intent.setType("message/rfc822");
        return intent;
    }

    public static Intent buildEmailRequest(String title, String subject, String body) {
        return buildEmailRequest(title, null, subject, body);
    }

    public static Intent buildTextShareRequest(String title, String text) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        return intent;
    }


    public static Intent buildOpenWebViewIntent(Context context, String url) {
        Intent intent = new Intent(context, InternalWebViewActivity.class);
        intent.putExtra("targetParameterValue", url);
        // addFlags keeps any flags already on the intent, unlike setFlags; the URL goes in the
        // same targetParameterValue extra that the page builders use.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Broadcast counterpart of buildOpenChatIntent: the uid is routed through the receiver instead
     * of starting ChatWebViewActivity directly.
     */
    public static Intent buildGoToChatIntent(Context context, String uid) {
        Intent intent = new Intent(context, AndroidNavigationBroadcastReceiver.class);
        intent.setAction(NavigationIntentFactory.GO_TO_CHAT);
        intent.putExtra("targetParameterValue", uid);
        return intent;
    }

    public static Intent buildOpenChatIntent(Context context, String uid) {
        Intent intent = new Intent(context, ChatWebViewActivity.class);
        intent.putExtra("targetParameterValue", uid);
        // REORDER_TO_FRONT brings an existing ChatWebViewActivity instance forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }
}
