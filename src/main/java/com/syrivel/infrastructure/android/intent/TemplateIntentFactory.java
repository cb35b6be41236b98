/*
 * Turns smart-action URLs into IntentInvocation objects, each pairing an Intent with a type that
 * records how it is to be delivered, either as a broadcast or as an activity start. Most builders
 * pull a page name or an id out of a "name:value" URL with the two look-around patterns, then
 * delegate to NavigationIntentFactory or AgendaIntentFactory for the intent itself. A few act on
 * their own: buildSmartAction broadcasts in its execute override, buildSlideViewTo slides the
 * current page at once, and buildOpenMapBoothIntent queries the database, shows toasts and sends
 * statistics. The last two can return null.
 */
package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.InternalWebViewActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.utils.ActivTouchItem;
import com.syrivel.infrastructure.android.view.Toaster;

/**
 * Android impl for template intent invocation
 */
public class TemplateIntentFactory {

    /**
     * The lookahead keeps the colon out of the match: in "speakers:42" the first match is
     * "speakers".
     */
    private static final String PAGE_NAME_REGEXP = "[a-zA-Z0-9]*(?=:)";
    /**
     * The lookbehind needs one alphanumeric then a colon, and .* takes the rest: "speakers:42"
     * gives "42", and "a:b:c" gives "b:c" because matching starts after the first colon.
     */
    private static final String ID_PARAM_REGEXP  = "(?<=([a-zA-Z0-9]:)).*";

    /**
     * The base execute does nothing and intent starts null, so only the anonymous subclass from
     * buildSmartAction acts when execute is called.
     */
    public static class IntentInvocation {
        public Intent intent;
        public ActivTouchItem.IntentType   type;

        {
            // The instance initializer also runs for anonymous subclasses, so buildSmartAction's
            // invocation reports UNKNOWN.
            type = ActivTouchItem.IntentType.UNKNOWN;
        }

        public void execute(Context context) {
        }
    }

    /**
     * Build an intent invocation to run the smart action url
     *
     * @param url the full url
     *
     * @return the invokation object
     */
    public static IntentInvocation buildSmartAction(final String url) {
        return new IntentInvocation() {
            @Override
            public void execute(Context context) {
                // Only the first colon becomes a slash before the scheme is added:
                // "gotopage:speaker:42" is broadcast as "<scheme>://gotopage/speaker:42", and the
                // intent field stays null.
                context.sendBroadcast(
                    NavigationIntentFactory.newSmartActionIntent(url.replaceFirst(":", "/"), context));
            }
        };
    }

    public static IntentInvocation buildGoToHome(Context context) {
        TemplateIntentFactory.IntentInvocation invokation = new TemplateIntentFactory.IntentInvocation();
        invokation.intent = NavigationIntentFactory.buildGoToHomePageIntent(context);
        invokation.type = ActivTouchItem.IntentType.BROADCAST_INTENT;
        return invokation;
    }

    /**
     * Acts immediately: "slideviewto:Tab2" slides a PageFragmentActivity to "tab2" after
     * lowercasing, and any other context is ignored.
     */
    public static IntentInvocation buildSlideViewTo(Context context, String url) {
        if(context instanceof PageFragmentActivity){
            PageFragmentActivity fa = (PageFragmentActivity) context;
            String id = StringUtils.resolveMatchedString(url.toLowerCase(), ID_PARAM_REGEXP);
            fa.slideTo(id);
        }
        // Returns null in every case, so the caller has nothing to deliver.
        return null;
    }

    public static IntentInvocation buildOpenMapBoothIntent(Context context, String urlToLowerCase,
            String entityId) {
        IntentInvocation result = null;
        // A null result means failure after a toast, either because no id follows the colon or
        // because the booth has no exhibit hall.
        String boothId = StringUtils.resolveMatchedString(urlToLowerCase, ID_PARAM_REGEXP);
        if(TextUtils.isEmpty(boothId)) {
            Toaster.newFailedMessage(context, R.string.map_cannot_find_booth).show();
        } else {
            String exhibitHallId = SQLiteQueryFactory.buildShowDataQuery(context,
                R.string.sql_req_select_booth_exhibithallid).addStringParam(":id", boothId).execForString();
            if(TextUtils.isEmpty(exhibitHallId)) {
                Toaster.newFailedMessage(context, R.string.map_cannot_find_exhibitor_hall).show();
            } else {
                // Map pages are named per hall, so hall "3" gives page "mapportrait3"; the booth's
                // foreign object id, not the booth id, becomes the "id" parameter.
                String targetPageId = "mapportrait" + exhibitHallId;
                String boothForeignObjectId = SQLiteQueryFactory.buildShowDataQuery(context,
                    R.string.sql_req_select_booth_foreignobjectid).addStringParam(":id", boothId).execForString();
                // Statistics are sent while the invocation is built, before the caller delivers
                // the intent.
                sendViewBoothStatistics(context, boothForeignObjectId, entityId);
                result = buildBroadcastIntentInvokation();
                result.intent = NavigationIntentFactory.buildGoToPageIntent(context, targetPageId, boothForeignObjectId);
            }
        }
        return result;
    }

    private static void sendViewBoothStatistics(Context context, String boothForeignObjectId, String exhibitorId) {
        StatisticSender.sendFromCurrentPage(context, EventStatType.VIEW_BOOTH, boothForeignObjectId, exhibitorId);
    }

    private static String resolveTargetPageId(String url) {
        String targetPageName = StringUtils.resolveMatchedCaseInsensitiveString(url, PAGE_NAME_REGEXP);
        // Falls back to "mainMenu" when no page name precedes a colon.
        if(targetPageName.length() == 0) {
            targetPageName = "mainMenu";
        }
        return targetPageName;
    }

    public static IntentInvocation buildAddExhibitorToAgendaIntent(Context context, String urlToLowerCase) {
        String idParamValue = StringUtils.resolveMatchedCaseInsensitiveString(urlToLowerCase, ID_PARAM_REGEXP);
        IntentInvocation result = buildBroadcastIntentInvokation();
        result.intent = AgendaIntentFactory.buildAddExhibitorToAgendaIntent(context, idParamValue);
        return result;
    }

    public static IntentInvocation buildAddSessionToAgendaIntent(Context context, String urlToLowerCase) {
        String idParamValue = StringUtils.resolveMatchedCaseInsensitiveString(urlToLowerCase, ID_PARAM_REGEXP);
        IntentInvocation result = buildBroadcastIntentInvokation();
        result.intent = AgendaIntentFactory.buildAddSessionToAgendaIntent(context, idParamValue);
        return result;
    }

    /**
     * For example, "agenda:17" gives a sticky go-to of page "agenda" with id "17".
     */
    public static IntentInvocation buildGenericGotoPage(Context context, String urlToLowerCase) {
        String targetPageId = resolveTargetPageId(urlToLowerCase);
        String idParamValue = StringUtils.resolveMatchedCaseInsensitiveString(urlToLowerCase, ID_PARAM_REGEXP);
        IntentInvocation result = buildBroadcastIntentInvokation();
        result.intent = NavigationIntentFactory.buildStickyGoToPageIntent(context, targetPageId, idParamValue);
        return result;
    }

    public static IntentInvocation buildGoToLoginRequired(Context context) {
        IntentInvocation result = buildBroadcastIntentInvokation();
        result.intent = NavigationIntentFactory.buildGoToLoginPageIntent(context);
        return result;
    }

    private static IntentInvocation buildBroadcastIntentInvokation() {
        IntentInvocation result = new IntentInvocation();
        result.type = ActivTouchItem.IntentType.BROADCAST_INTENT;
        return result;
    }

    /**
     * No NEW_TASK flag is set here, unlike buildOpenUrlWithAuthentication.
     */
    public static IntentInvocation buildOpenExternalMapIntent(String dataUri) {
        IntentInvocation result = new IntentInvocation();
        result.type = ActivTouchItem.IntentType.START_ACTIVITY;
        result.intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataUri));
        return result;
    }

    public static IntentInvocation buildOpenUrlWithAuthentication(Context context, String dataUrl) {
        IntentInvocation result = new IntentInvocation();
        Intent intent = new Intent(context, InternalWebViewActivity.class);
        // The prefix is stripped with StringUtils.replaceWithIgnoreCase, and the remainder goes to
        // InternalWebViewActivity as targetParameterValue, just as in buildOpenWebViewIntent.
        String urlWithouAuthenticationPrefix = StringUtils.replaceWithIgnoreCase(dataUrl, "openurlwithauthentication:", "");
        intent.putExtra("targetParameterValue", urlWithouAuthenticationPrefix);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        result.type = ActivTouchItem.IntentType.START_ACTIVITY;
        result.intent = intent;
        return result;
    }

    public static IntentInvocation buildOpenSessionSurvey(Context context, String smartAction) {
        return buildOpenSurveyInvokationIntent(context, smartAction, R.string.survey_session_page_id);
    }

    public static IntentInvocation buildOpenSpeakerSurvey(Context context, String smartAction) {
        return buildOpenSurveyInvokationIntent(context, smartAction, R.string.survey_speaker_page_id);
    }

    private static IntentInvocation buildOpenSurveyInvokationIntent(Context context, String smartAction, int surveyPageIdResId) {
        IntentInvocation result = buildBroadcastIntentInvokation();
        // Everything after the first colon is the id, so "sessionsurvey:12" gives "12"; without a
        // colon, indexOf returns -1 and the whole string is used.
        String idParamValue = smartAction.substring(smartAction.indexOf(":")+1);
        // The page id comes from the given resource, and the parameter name is spelled out as
        // "id".
        result.intent = NavigationIntentFactory.buildStickyGoToPageIntent(context, context.getString(surveyPageIdResId),"id", idParamValue);
        return result;
    }
}
