/*
 * Declares a creation method for each kind of smart action, grouped by area: navigation,
 * e-commerce, contacts, exhibitors, sessions, agenda, social, meetings, settings and life cycle.
 * Every method returns a SmartAction, built from an id, a URL, a location, an options string or
 * nothing at all.
 */
package com.syrivel.atouch.domain.smartaction;

public interface SmartActionFactory {

    // Utils
    SmartAction newDoNothingAction();

    /**
     * Built from a free message string, unlike its sibling, which takes no argument.
     */
    SmartAction newToastAction(String message);

    // Navigation
    SmartAction newGoToHomeAction();

    /**
     * Overload of the parameterless home action that also carries a page id.
     */
    SmartAction newGoToHomeAction(String pageId);

    SmartAction newRouteTo(String location);

    /**
     * Takes a location string like newRouteTo but is declared separately, so an implementation may
     * build a different action for a shared location.
     */
    SmartAction newRouteToSharedLocationAction(String location);

    SmartAction newOpenMailAction(String email);

    SmartAction newOpenWebAction(String url);

    SmartAction newOpenURLWithAuthenticationAction(String url);

    SmartAction newOpenPDFAction(String url);

    SmartAction newOpenDialAction(String phone);

    /**
     * The only method in this interface with two arguments: a page id plus an action name.
     */
    SmartAction newOpenPageWithActionName(String pageId, String actionName);

    SmartAction newOpenTab(String tabId);

    SmartAction newOpenMapAction();

    SmartAction newOpenPermissionPageAction();

    SmartAction newOpenPageAction(String pageId);

    SmartAction newOpenShowSpecialDetailAction(String showSpecialId);

    // E-Commerce
    SmartAction newShortListDealAction(String dealId);

    SmartAction newVoteForDealAction(String dealId);

    SmartAction newUnShortListDealAction(String dealId);

    SmartAction newOpenDealAction(String dealId);

    // Contact
    SmartAction newAddContactAction(String contactId);

    // Exhibitors
    SmartAction newOpenExhibitorAction(int exhibitorId);

    /**
     * String overload of the int version above; an implementation has to provide both.
     */
    SmartAction newOpenExhibitorAction(String exhibitorId);

    SmartAction newShortListExhibitorAction(String exhibitorId);

    SmartAction newUnShortListExhibitorAction(String exhibitorId);

    SmartAction newVoteForExhibitorAction(String exhibitorId);

    SmartAction newViewBooth(String boothId);

    SmartAction newExhibitorVisited(String exhibitorId);

    SmartAction newExhibitorUnVisited(String exhibitorId);

    /**
     * Takes an options string rather than a single id, as do newAddToVisited, newAddToNote and
     * newExportShortlist.
     */
    SmartAction newAddToShortList(String options);

    SmartAction newAddExhibitorToAgenda(String exhibitorId);

    SmartAction newAddToVisited(String options);

    SmartAction newAddToNote(String options);

    SmartAction newOpenNoteAction(String noteId);

    // Handout
    SmartAction newOpenArticleAction(String articleId);

    // Request
    SmartAction newOpenSurvey(String surveyId);

    // Session
    SmartAction newOpenSessionAction(int sessionId);

    /**
     * String overload of the int version above, mirroring the exhibitor pair.
     */
    SmartAction newOpenSessionAction(String sessionId);

    SmartAction newShortListSessionAction(String sessionId);

    SmartAction newUnShortListSessionAction(String sessionId);

    SmartAction newAddSessionToAgenda(String sessionId);

    /// Agenda
    SmartAction newExportAgenda();

    /// Shortlist
    SmartAction newExportShortlist(String options);

    // Social
    SmartAction newScanQrCode();

    SmartAction newScanDetailAction(String url);

    SmartAction newHandoutDetailAction(String url);

    SmartAction newSpeakerDetailAction(String url);

    SmartAction newOpenProductAction(String productId);

    SmartAction newShortListProductAction(String productId);

    SmartAction newUnShortListProductAction(String productId);

    SmartAction newVoteForProductAction(String productId);

    SmartAction newShortListSpeakerAction(String speakerId);

    SmartAction newUnShortListSpeakerAction(String speakerId);

    /**
     * The argument is named speakerId here and in the matching un-shortlist method; it is passed
     * through as given.
     */
    SmartAction newShortListUserData(String speakerId);

    SmartAction newUnShortListUserData(String speakerId);

    SmartAction newShareLocationAction(String locationName);

    SmartAction newShareAction(String fileURL);

    // Meeting
    SmartAction newRequestAppointment(String appointmentID);

    SmartAction newRequestCallback(String callbackId);

    SmartAction newOpenChatAction(String id);

    // Settings
    SmartAction newShowSettings();

    // Life cycle
    SmartAction newLogOutAction();

    // Other
    SmartAction newPopupVersion();

    SmartAction newOpenHelp(String id);
}
