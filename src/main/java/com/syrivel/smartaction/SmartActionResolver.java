/*
 * Turns a raw smart-action string, given either as a web link or as a scheme-prefixed URN, into a
 * SmartAction object. The resolve method strips the link prefix and passes the rest through a
 * plugin-supplied converter. It then splits the result into an action name and a parameter string,
 * and sends a statistic event when the name has a stat type. Finally it looks the lowercased name
 * up in a table of handlers that the constructor fills once. Each handler forwards the parameters
 * to one SmartActionFactory method, and names missing from the table fall back to a generic
 * open-page action built from the name.
 */
package com.syrivel.smartaction;

import android.content.Context;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionConverterFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.domain.smartaction.SmartActionUrnConverter;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.HashMap;
import java.util.Locale;

/**
 * Holds one factory and one name-to-handler table. Both are set up in the constructor and only
 * read after that, so resolve can be called any number of times on the same instance.
 */
public class SmartActionResolver {

    /**
     * Builds every action object. The handlers in the table capture it and call it only when
     * resolve runs them, not while the table is being filled.
     */
    private final SmartActionFactory factory;

    // keys are lowercase; lookups lowercase the action name
    private final HashMap<String, IAction> actions = new HashMap<String, IAction>();

    /**
     * The factory must be assigned before createActionMap runs, because the anonymous handlers
     * read the field whenever they are invoked.
     */
    public SmartActionResolver(SmartActionFactory factory) {
        this.factory = factory;
        this.createActionMap();
    }

    /**
     * Registers one handler per known action name. Each key is a lowercase literal because
     * resolveSmartActionFromName lowercases the incoming name before the lookup. A second put with
     * an existing key would silently replace the earlier handler.
     */
    private void createActionMap() {
        // OPEN_PAGE
        actions.put("openpage", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                // Each entry is a thin adapter: run passes the parameter string unchanged to one
                // factory method. No action is created until a resolve call picks this key.
                return factory.newOpenPageAction(actionParameters);
            }
        });

        // EXHIBITOR_DETAIL
        actions.put("exhibitordetail", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newOpenExhibitorAction(actionParameters);
            }
        });

        // EXHIBITOR_SHORTLIST
        actions.put("shortlistexhibitor", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newShortListExhibitorAction(actionParameters);
            }
        });

        // EXHIBITOR_UNSHORTLIST
        actions.put("unshortlistexhibitor", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newUnShortListExhibitorAction(actionParameters);
            }
        });

        // EXHIBITOR_VOTE
        actions.put("addexhibitorvote", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newVoteForExhibitorAction(actionParameters);
            }
        });

        // EXHIBITOR_ADD_TO_AGENDA
        actions.put("addagendaexhibitor", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newAddExhibitorToAgenda(actionParameters);
            }
        });

        // EXHIBITOR_VISITED
        actions.put("exhibitorvisited", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newExhibitorVisited(actionParameters);
            }
        });

        // EXHIBITOR_UNVISITED
        actions.put("exhibitorunvisited", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newExhibitorUnVisited(actionParameters);
            }
        });

        // PRODUCT_DETAIL
        actions.put("productdetail", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newOpenProductAction(actionParameters);
            }
        });

        // PRODUCT_SHORTLIST
        actions.put("shortlistproduct", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newShortListProductAction(actionParameters);
            }
        });

        // PRODUCT_UNSHORTLIST
        actions.put("unshortlistproduct", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newUnShortListProductAction(actionParameters);
            }
        });

        // PRODUCT_VOTE
        actions.put("addproductvote", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newVoteForProductAction(actionParameters);
            }
        });

        // DEAL_DETAIL
        actions.put("dealdetail", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newOpenDealAction(actionParameters);
            }
        });

        // DEAL_SHORTLIST
        actions.put("shortlistdeal", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newShortListDealAction(actionParameters);
            }
        });

        // DEAL_UNSHORTLIST
        actions.put("unshortlistdeal", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newUnShortListDealAction(actionParameters);
            }
        });

        // DEAL_VOTE
        actions.put("adddealvote", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newVoteForDealAction(actionParameters);
            }
        });

        // SESSION_DETAIL
        actions.put("sessiondetail", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newOpenSessionAction(actionParameters);
            }
        });

        // SESSION_SHORTLIST
        actions.put("shortlistsession", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newShortListSessionAction(actionParameters);
            }
        });

        // SESSION_UNSHORTLIST
        actions.put("unshortlistsession", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newUnShortListSessionAction(actionParameters);
            }
        });

        // SESSION_ADD_TO_AGENDA
        actions.put("addagendasession", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newAddSessionToAgenda(actionParameters);
            }
        });

        // ARTICLE_DETAIL
        actions.put("articledetail", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newOpenArticleAction(actionParameters);
            }
        });

        // OPEN_CHAT
        actions.put("openchat", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newOpenChatAction(actionParameters);
            }
        });

        // OPEN_HELP
        actions.put("openhelp", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newOpenHelp(actionParameters);
            }
        });

        // OPEN_PERMISSION_PAGE
        actions.put("openpermissionpage", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                // The permission page takes no argument, so whatever parameters follow the name in
                // the smart action are dropped here.
                return factory.newOpenPermissionPageAction();
            }
        });

        // OPEN_SURVEY
        actions.put("opensurvey", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newOpenSurvey(actionParameters);
            }
        });

        // SHOWSPECIAL_DETAIL
        actions.put("showspecialdetail", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newOpenShowSpecialDetailAction(actionParameters);
            }
        });

        // USER_DATA_DETAIL
        actions.put("userdatadetail", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newScanDetailAction(actionParameters);
            }
        });

        // OPEN_URL_WITH_AUTHENTICATION
        actions.put("openurlwithauthentication", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newOpenURLWithAuthenticationAction(actionParameters);
            }
        });

        // OPEN_WEB_ACTION
        actions.put("openweb", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                // This is the only entry that calls resolver logic instead of going straight to
                // the factory: the parameter string decides between a PDF action and a web action.
                return newOpenWebActionWithPDFCheck(actionParameters);
            }
        });

        // NOTE_DETAIL
        actions.put("notedetail", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newOpenNoteAction(actionParameters);
            }
        });

        // ADD_NOTE
        actions.put("addtonote", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newAddToNote(actionParameters);
            }
        });

        // MAP_OPEN_MAP
        actions.put("openmaptouserlocation", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                // The user-location map takes no target, so any parameters are discarded here,
                // whereas routeto below passes them on.
                return factory.newOpenMapAction();
            }
        });

        // MAP_ROUTE_TO
        actions.put("routeto", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newRouteTo(actionParameters);
            }
        });

        // MAP_ROUTE_TO_SHARED_LOCATION
        actions.put("routetosharedlocation", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newRouteToSharedLocationAction(actionParameters);
            }
        });

        // MAP_VIEW_BOOTH
        actions.put("viewbooth", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newViewBooth(actionParameters);
            }
        });

        // MAP_SHARE_LOCATION
        actions.put("sharelocation", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newShareLocationAction(actionParameters);
            }
        });

        // SHARE
        actions.put("share", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newShareAction(actionParameters);
            }
        });

        // OPEN_DIAL
        actions.put("openphone", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newOpenDialAction(actionParameters);
            }
        });

        // HANDOUT_DETAIL
        actions.put("handoutdetail", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newHandoutDetailAction(actionParameters);
            }
        });

        // OPEN_MAIL
        actions.put("openmail", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newOpenMailAction(actionParameters);
            }
        });

        // ADD_TO_WISHLIST
        actions.put("addtoshortlist", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newAddToShortList(actionParameters);
            }
        });

        // ADD_TO_VISITED
        actions.put("addtovisited", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newAddToVisited(actionParameters);
            }
        });

        // EXPORT_WISHLIST
        actions.put("export", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newExportShortlist(actionParameters);
            }
        });

        // EXPORT_AGENDA
        actions.put("exportagenda", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                // The agenda export ignores its parameters, while the plain export key above hands
                // its parameters to the shortlist export.
                return factory.newExportAgenda();
            }
        });

        // SHORTLIST_USER_DATA
        actions.put("shortlistuserdata", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newShortListUserData(actionParameters);
            }
        });

        // UNSHORTLIST_USER_DATA
        actions.put("unshortlistuserdata", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newUnShortListUserData(actionParameters);
            }
        });

        // ADD_USER_DATA_TO_PHONE_CONTACTS
        actions.put("addcontact", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newAddContactAction(actionParameters);
            }
        });

        // REQUEST_APPOINTMENT
        actions.put("requestappointment", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newRequestAppointment(actionParameters);
            }
        });

        // REQUEST_CALLBACK
        actions.put("requestcallback", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newRequestCallback(actionParameters);
            }
        });

        // SPEAKER_DETAIL
        actions.put("speakerdetail", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newSpeakerDetailAction(actionParameters);
            }
        });

        // SPEAKER_SHORTLIST
        actions.put("shortlistspeaker", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newShortListSpeakerAction(actionParameters);
            }
        });

        // SPEAKER_UNSHORTLIST
        actions.put("unshortlistspeaker", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newUnShortListSpeakerAction(actionParameters);
            }
        });

        // LOG OUT
        actions.put("dologout", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                // Logout needs no input; the parameter string is ignored.
                return factory.newLogOutAction();
            }
        });

        // Go to home
        actions.put("gotohome", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newGoToHomeAction(actionParameters);
            }
        });

        // Popup Version
        actions.put("popupversion", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                // The version popup is built without parameters.
                return factory.newPopupVersion();
            }
        });

        // ScanQrCode
        actions.put("scanqrcode", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                // The QR scanner is built without parameters.
                return factory.newScanQrCode();
            }
        });

        // ShowSettings
        actions.put("showsettings", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                // The settings screen is built without parameters.
                return factory.newShowSettings();
            }
        });

        // ToastAction
        actions.put("toast", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newToastAction(actionParameters);
            }
        });

        // Gives a recognised name an action with no effect, so that it does not fall through to
        // the open-page fallback used for unknown names.
        actions.put("donothing", new IAction() {
            @Override
            public SmartAction run(String actionParameters) {
                return factory.newDoNothingAction();
            }
        });
    }

    /**
     * Runs the full pipeline: it normalises the string, parses the name and parameters, optionally
     * records a statistic, and then builds the action. The name and parameters are parsed from the
     * converter's output, not from the raw input.
     */
    public SmartAction resolve(Context context, String rawSmartAction) {
        String smartAction = convertToSmartActionUrn(rawSmartAction);

        // The pattern matches ASCII letters and digits regardless of case, so a separator such as
        // '/' or '?' ends the name; exhibitorDetail/42 yields exhibitorDetail.
        String name = StringUtil.extract(smartAction, "(?i:[a-z0-9]+)");
        // Removes the name together with a following '/' or '?id=', or with nothing if neither
        // follows. The alternatives are tried in that order. So exhibitorDetail/42 gives 42,
        // sessionDetail?id=7 gives 7, and openWeb?url=x gives ?url=x. The name holds only letters
        // and digits, so it is safe to concatenate into the regex.
        String params = smartAction.replaceFirst(name + "(/|\\?id=|)", "");
        if (params.startsWith("?")) {
            // Continuing the openWeb?url=x example: the empty alternative left ?url=x, and this
            // strip turns it into url=x, so handlers never see the query separator.
            params = params.substring(1);  // drop a leading query separator
        }

        // Only names that SmartActionType maps to a stat type are counted; for other names the
        // lookup gives null and nothing is sent.
        EventStatType eventStatType = SmartActionType.getSmartActionEventStatType(name);
        if (eventStatType != null) {
            // The statistic is sent before the action is built and carries the same parameter
            // string that the handler will receive.
            StatisticSender.sendFromCurrentPage(context, eventStatType, params);
        }

        // The name is passed in its original case; the lowercasing happens inside the lookup, so
        // the fallback still sees the name as written.
        return resolveSmartActionFromName(name, params);
    }

    /**
     * Removes the transport prefix and then hands the remainder to the plugin converter. Both http
     * and https links take the landing branch; any other lowercase alphanumeric scheme takes the
     * else branch.
     */
    private String convertToSmartActionUrn(String rawSmartAction) {
        String smartAction;
        final String remoteLandingPrefix = "http://";
        if (rawSmartAction.startsWith(remoteLandingPrefix) || rawSmartAction.startsWith("https://")) {
            // The greedy .+ runs up to the last /landing/sa/ segment, so a link whose path ends in
            // /landing/sa/openPage/12 becomes openPage/12. If a link has no such segment, nothing
            // is removed and the string stays as it came in.
            smartAction = rawSmartAction.replaceFirst("https?://.+/landing/sa/", "");
        } else {
            smartAction = rawSmartAction.replaceFirst("[a-z0-9]+://", "");
        }

        smartAction = smartAction.replaceFirst("file:///android_asset/".replace(":", "/"), "");

        // A new converter is obtained from PluginFactory on every call instead of being kept in a
        // field.
        SmartActionConverterFactory saFactory = PluginFactory.newSmartActionUriConverter();
        SmartActionUrnConverter converter = saFactory.newSmartActionUrnConverter();
        // The converter's output is the only input to the name and parameter parsing in resolve.
        return converter.convert(smartAction);
    }

    /**
     * Chooses the handler by name, or falls back to the generic open-page action when no handler
     * exists.
     */
    private SmartAction resolveSmartActionFromName(String name, String params) {
        SmartAction action;

        String nameLowerCase = name.toLowerCase(Locale.ROOT);
        // A miss returns null here and is handled by the fallback below.
        IAction actionResolver = actions.get(nameLowerCase);

        if (actionResolver != null) {
            action = actionResolver.run(params);
        } else {
            // Unknown names are not rejected; the factory receives the name in its original case
            // together with the parameters.
            action = factory.newOpenPageWithActionName(name, params);
        }
        return action;
    }

    /**
     * Chooses a PDF action or a web action purely from the suffix of the parameter string, which
     * the openweb handler passes in unchanged.
     */
    private SmartAction newOpenWebActionWithPDFCheck(String params) {
        SmartAction action;
        // Only the exact suffixes .pdf and .PDF count: doc.Pdf, or doc.pdf?x=1 with a trailing
        // query, goes to the web action instead.
        if (params.endsWith(".pdf") || params.endsWith(".PDF")) {
            action = factory.newOpenPDFAction(params);
        } else {
            action = factory.newOpenWebAction(params);
        }
        return action;
    }

    /**
     * A single-method callback used as the value type of the table. It receives the parsed
     * parameter string, which some handlers ignore.
     */
    private interface IAction {
        SmartAction run(String actionParameters);
    }
}
