/*
 * Turns a URL that a template web view asks for into an IntentInvocation and then fires it.
 * invokeIntentFromUrl is the entry point; it calls buildIntentFromUrl and dispatches on the
 * result's type. buildIntentFromUrl first checks the names in
 * SmartActionType.WEB_SMART_ACTION_ARRAY. It then walks a fixed chain of prefix patterns, where
 * some branches depend on login or network state, and falls back to a generic go-to-page intent.
 */
package com.syrivel.infrastructure.android.view.template;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.NetworkHelper;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.intent.TemplateIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;

public class TemplateWebViewSmartActionResolver {


    // Actions
    @Deprecated
    private static final String OPEN_URL_WITH_AUTH = "(?=openurlwithauthentication:).*";

    /**
     * Each of these patterns is used with String.matches, which must cover the whole string, so
     * the lookahead holds only when the lowercased URL begins with the prefix: "slideto:2"
     * matches, "open slideto:2" does not.
     */
    @Deprecated
    private static final String SLIDE_TO_REGEXP = "(?=slideto:).*";
    @Deprecated
    private static final String CONTINUE_AS_GUEST_REGEXP = "(?=continueasguest:).*";
    @Deprecated
    private static final String OPEN_MAP_REGEXP = "(?=mapportrait:).*";
    @Deprecated
    private static final String OPEN_EXTERNAL_MAP_REGEXP = "(?=geo:).*";
    @Deprecated
    private static final String ADD_EXHIBITOR_TO_AGENDA_REGEXP = "(?=addagendaexhibitor:).*";
    @Deprecated
    private static final String ADD_SESSION_TO_AGENDA_REGEXP = "(?=addagendasession:).*";
    @Deprecated
    private static final String REQUEST_APPOINTMENT_REGEXP = "(?=requestappointment:).*";
    @Deprecated
    private static final String REQUEST_CALLBACK_REGEXP = "(?=requestcallback:).*";
    @Deprecated
    private static final String OPEN_SESSION_SURVEY = "(?=sessionsurvey:).*";
    @Deprecated
    private static final String OPEN_SPEAKER_SURVEY = "(?=speakersurvey:).*";

    /**
     * Shared result returned when a survey cannot open for lack of network, so callers get a
     * non-null invocation.
     */
    private static final TemplateIntentFactory.IntentInvocation EMPTY_INTENT_INVOCATION = new TemplateIntentFactory.IntentInvocation();

    /**
     * Matching is done on a lowercased copy, but every builder receives the URL as given, so its
     * case is kept in parameters. The first branch that matches decides the result, so the order
     * of the checks matters.
     */
    private static TemplateIntentFactory.IntentInvocation buildIntentFromUrl(final Context context, final String url, final String eventId) {
        String compareTag = url.toLowerCase();

        final String queryAction;
        // Any URL containing "dologout" anywhere, in any case, skips the smart-action parser and
        // is matched by that name alone.
        if (compareTag.contains("dologout")) {
            queryAction = "dologout";
        } else {
            SmartActionURLParser.SmartActionURL smartActionURL = SmartActionURLParser.createSmartActionURL(url);
            queryAction = smartActionURL.getSmartActionName().toLowerCase();
        }
        TemplateIntentFactory.IntentInvocation intentInvocation;
        // A smart action wins over every legacy prefix below, either when the URL starts with
        // "name:" or when the parsed action name equals it.
        for (final String smartAction : SmartActionType.WEB_SMART_ACTION_ARRAY) {
            if (compareTag.matches("(?=" + smartAction + ":).*") || smartAction.equals(queryAction)) {
                intentInvocation = TemplateIntentFactory.buildSmartAction(url);
                return intentInvocation;
            }
        }

        // Legacy prefixes are checked only after no smart action matched, so a smart action whose
        // name equals one of these prefixes takes precedence.
        if (compareTag.matches(SLIDE_TO_REGEXP)) {
            intentInvocation = TemplateIntentFactory.buildSlideViewTo(context, url);
        } else if (compareTag.matches(OPEN_MAP_REGEXP)) {
            intentInvocation = TemplateIntentFactory.buildOpenMapBoothIntent(context, url, eventId);
        } else if (compareTag.matches(CONTINUE_AS_GUEST_REGEXP)) {
            intentInvocation = TemplateIntentFactory.buildGoToHome(context);
        } else if (compareTag.matches(ADD_EXHIBITOR_TO_AGENDA_REGEXP)) {
            intentInvocation = TemplateIntentFactory.buildAddExhibitorToAgendaIntent(context, url);
        } else if (compareTag.matches(ADD_SESSION_TO_AGENDA_REGEXP)) {
            intentInvocation = TemplateIntentFactory.buildAddSessionToAgendaIntent(context, url);
        } else if ((compareTag.matches(REQUEST_APPOINTMENT_REGEXP) || compareTag.matches(REQUEST_CALLBACK_REGEXP))) {
            // Appointment and callback requests open the page only for a logged-in user; otherwise
            // the user is sent to the login-required screen.
            if (LoginService.isUserLogged(context)) {
                intentInvocation = TemplateIntentFactory.buildGenericGotoPage(context, url);
            } else {
                intentInvocation = TemplateIntentFactory.buildGoToLoginRequired(context);
            }
        } else if (compareTag.matches(OPEN_EXTERNAL_MAP_REGEXP)) {
            intentInvocation = TemplateIntentFactory.buildOpenExternalMapIntent(url);
        } else if (compareTag.matches(OPEN_SESSION_SURVEY)) {
            // Both survey branches check the network first: with no connection they show a toast
            // and return EMPTY_INTENT_INVOCATION instead of the survey intent.
            if (NetworkHelper.isNetworkNotAvailable(context)) {
                intentInvocation = showNoConnectionDialogAndClose(context);
            } else {
                intentInvocation = TemplateIntentFactory.buildOpenSessionSurvey(context, url);
            }
        } else if (compareTag.matches(OPEN_SPEAKER_SURVEY)) {
            if (NetworkHelper.isNetworkNotAvailable(context)) {
                intentInvocation = showNoConnectionDialogAndClose(context);
            } else {
                intentInvocation = TemplateIntentFactory.buildOpenSpeakerSurvey(context, url);
            }
        } else if (compareTag.matches(OPEN_URL_WITH_AUTH)) {
            intentInvocation = TemplateIntentFactory.buildOpenUrlWithAuthentication(context, url);
        } else {
            // Any URL that matches no prefix is opened as a generic page.
            intentInvocation = TemplateIntentFactory.buildGenericGotoPage(context, url);
        }
        return intentInvocation;
    }

    private static TemplateIntentFactory.IntentInvocation showNoConnectionDialogAndClose(final Context context) {
        Toaster.newFailedMessage(context, R.string.no_internet_connection_try_again).show();
        return EMPTY_INTENT_INVOCATION;
    }

    /**
     * Builds the invocation and starts it on the given context; a null invocation is ignored.
     */
    public static void invokeIntentFromUrl(final Context context, final String url, final String eventId) {
        final TemplateIntentFactory.IntentInvocation intentInvocation = buildIntentFromUrl(context, url, eventId);
        if (intentInvocation != null) {
            switch (intentInvocation.type) {
                case START_ACTIVITY:
                    context.startActivity(intentInvocation.intent);
                    break;
                case BROADCAST_INTENT:
                    context.sendBroadcast(intentInvocation.intent);
                    break;
                case START_SERVICE:
                    context.startService(intentInvocation.intent);
                // Invocation types without a case of their own are left to the invocation's own
                // execute method.
                default:
                    intentInvocation.execute(context);
                    break;
            }
        }
    }


}
