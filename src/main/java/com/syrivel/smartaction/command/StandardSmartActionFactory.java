/*
 * Maps each kind of smart action the app can request to a concrete SmartAction command, so callers
 * build behaviour from an action name and its string argument without knowing the command classes.
 * Most methods wrap their argument in a fresh command. Detail-page requests share
 * OpenPageWithParameter with a fixed page key, and shortlist and unshortlist requests share one
 * class each, differing only by TargetType. Vote requests share VoteForEntity with a strategy from
 * this factory's VotingStrategyFactory. Creating an action does nothing by itself; the returned
 * object acts only when its execute method is called with a Context.
 */
package com.syrivel.smartaction.command;

import android.net.Uri;

import com.syrivel.android.common.net.URIUtil;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.smartaction.command.voting.VotingStrategyFactory;

public class StandardSmartActionFactory implements SmartActionFactory {

    /**
     * One voting strategy factory is created eagerly per instance, and each vote method asks it
     * for a strategy on every call.
     */
    private final VotingStrategyFactory votingStrategyFactory = new VotingStrategyFactory();

    /**
     * Numeric ids become their decimal text and go to the String overload, so both forms yield the
     * same command: 42 becomes OpenPageWithParameter with "exhibitordetail" and "42".
     */
    @Override
    public SmartAction newOpenExhibitorAction(int exhibitorId) {
        return newOpenExhibitorAction(Integer.toString(exhibitorId));
    }

    /**
     * Same conversion as the exhibitor overload, ending in the "sessiondetail" page command.
     */
    @Override
    public SmartAction newOpenSessionAction(int sessionId) {
        return newOpenSessionAction(Integer.toString(sessionId));
    }

    @Override
    public SmartAction newOpenTab(String smartActionArgument) {
        return new OpenTab(smartActionArgument);
    }

    @Override
    public  SmartAction newOpenMapAction() {
        return new OpenMap();
    }

    @Override
    public SmartAction newLogOutAction() {
        return new DoLogOut();
    }

    /**
     * Detail-page requests differ only by the page key given to OpenPageWithParameter; the
     * argument is passed through as is, with no null or empty check.
     */
    @Override
    public SmartAction newOpenExhibitorAction(String smartActionArgument) {
        return new OpenPageWithParameter("exhibitordetail",smartActionArgument);
    }

    @Override
    public SmartAction newOpenSessionAction(String smartActionArgument) {
        return new OpenPageWithParameter("sessiondetail",smartActionArgument);
    }

    @Override
    public SmartAction newOpenProductAction(String smartActionArgument) {
        return new OpenPageWithParameter("productdetail",smartActionArgument);
    }

    @Override
    public SmartAction newOpenDealAction(String smartActionArgument) {
        return new OpenPageWithParameter("dealdetail",smartActionArgument);
    }

    @Override
    public SmartAction newOpenArticleAction(String smartActionArgument) {
        return new OpenArticle(smartActionArgument);
    }

    @Override
    public SmartAction newOpenNoteAction(String smartActionArgument) {
        return new OpenNote(smartActionArgument);
    }

    @Override
    public SmartAction newGoToHomeAction(String smartActionArgument) {
        return new GoToHome(smartActionArgument);
    }

    @Override
    public SmartAction newGoToHomeAction() {
        return new GoToHome();
    }

    @Override
    public SmartAction newOpenURLWithAuthenticationAction(String smartActionArgument) {
        return new OpenURLWithAuthentication(smartActionArgument);
    }

    @Override
    public SmartAction newOpenChatAction(String smartActionArgument) {
        return new OpenChat(smartActionArgument);
    }

    @Override
    public SmartAction newShareLocationAction(String smartActionArgument) {
        return new ShareLocation(smartActionArgument);
    }

    @Override
    public SmartAction newRouteToSharedLocationAction(String smartActionArgument) {
        return new RouteToSharedLocation(smartActionArgument);
    }

    /**
     * Returns the shared SmartAction.NULL constant rather than a new command, so repeated calls
     * hand back the same object.
     */
    @Override
    public SmartAction newDoNothingAction() {
        return SmartAction.NULL;
    }

	@Override
	public SmartAction newSpeakerDetailAction(String smartActionArgument) {
		return new OpenPageWithParameter("speakerdetail",smartActionArgument);
	}

	@Override
	public SmartAction newHandoutDetailAction(String smartActionArgument) {
		return new OpenPageWithParameter("handoutdetail",smartActionArgument);
	}

    /**
     * Unlike the other detail pages, the key here is "userDataDetail" and the argument is a user
     * data id.
     */
    @Override
    public SmartAction newScanDetailAction(String userDataID) {
        return new OpenPageWithParameter("userDataDetail", userDataID);
    }

    @Override
    public SmartAction newOpenShowSpecialDetailAction(String smartActionArgument) {
        return new OpenPageWithParameter("showspecialdetail", smartActionArgument);
    }

    /**
     * An id rejected by StringUtil.isNotNullAndNotEmpty, such as null or "", falls back to the
     * no-argument home action instead of an OpenPage for a missing page.
     */
    @Override
    public SmartAction newOpenPageAction(String pageId) {
        return StringUtil.isNotNullAndNotEmpty(pageId) ? new OpenPage(pageId) : newGoToHomeAction();
    }

    @Override
    public SmartAction newOpenPermissionPageAction() {
        return new OpenPermissionPage();
    }

    /**
     * Same fallback as newOpenPageAction, but only pageID is checked; userDataID goes to
     * OpenPageWithStringParameter unchecked, even when null.
     */
    @Override
    public SmartAction newOpenPageWithActionName(String pageID, String userDataID) {
        return StringUtil.isNotNullAndNotEmpty(pageID) ? new OpenPageWithStringParameter(pageID, userDataID) : newGoToHomeAction();
    }

    /**
     * The raw string is parsed into a Uri here, so OpenWebPage receives the parsed form; the
     * handling of a malformed string is left to URIUtil.parseUrl.
     */
    @Override
    public SmartAction newOpenWebAction(String rawUrl) {
        Uri url = URIUtil.parseUrl(rawUrl);
        return new OpenWebPage(url);
    }

    @Override
    public SmartAction newOpenDialAction(String phoneNumber) {
        return new Dial(phoneNumber);
    }

    @Override
    public SmartAction newOpenMailAction(String email) {
        return new OpenMail(email);
    }

    /**
     * Each vote pairs the id with a strategy for its entity type; VoteForEntity logs the user in
     * first and then lets the strategy send the vote.
     */
    @Override
    public SmartAction newVoteForProductAction(String productId) {
        return new VoteForEntity(productId, votingStrategyFactory.newProductVoting());
    }

    /**
     * productId here carries a deal id; only the strategy differs from the product vote.
     */
    @Override
    public SmartAction newVoteForDealAction(String productId) {
        return new VoteForEntity(productId, votingStrategyFactory.newDealVoting());
    }

    @Override
    public SmartAction newVoteForExhibitorAction(String exhibitorId) {
        return new VoteForEntity(exhibitorId, votingStrategyFactory.newExhibitorVoting());
    }

    /**
     * The PDF address is appended as is as the url parameter of a hosted document viewer page. The
     * result is parsed, turned back into text and handed to newOpenWebAction, which parses it
     * again. A null rawUrl makes String.concat throw a NullPointerException.
     */
    @Override
    public SmartAction newOpenPDFAction(String rawUrl) {
        final String intentUrl = "http://docs.google.com/gview?embedded=true&url=".concat(rawUrl);
        return newOpenWebAction(URIUtil.parseUrl(intentUrl).toString());
    }

    /**
     * Shortlist requests all build ShortListEntity and differ only in the TargetType that says
     * which kind of entity the id belongs to.
     */
    @Override
    public SmartAction newShortListExhibitorAction(String entityId) {
        return new ShortListEntity(entityId, TargetType.EXHIBITOR);
    }

    @Override
    public SmartAction newShortListSessionAction(String entityId) {
        return new ShortListEntity(entityId, TargetType.SESSION);
    }

    @Override
    public SmartAction newShortListSpeakerAction(String entityId) {
        return new ShortListEntity(entityId, TargetType.SPEAKER);
    }

    @Override
    public SmartAction newShortListProductAction(String entityId) {
        return new ShortListEntity(entityId, TargetType.PRODUCT);
    }

    @Override
    public SmartAction newShortListDealAction(String entityId) {
        return new ShortListEntity(entityId, TargetType.DEAL);
    }

    /**
     * Unshortlist requests mirror the shortlist ones with UnShortListEntity, which parses the id
     * as an integer, so a non-numeric id fails only when the action runs.
     */
    @Override
    public SmartAction newUnShortListExhibitorAction(String entityId) {
        return new UnShortListEntity(entityId, TargetType.EXHIBITOR);
    }

    @Override
    public SmartAction newUnShortListSessionAction(String entityId) {
        return new UnShortListEntity(entityId, TargetType.SESSION);
    }

    @Override
    public SmartAction newUnShortListSpeakerAction(String entityId) {
        return new UnShortListEntity(entityId, TargetType.SPEAKER);
    }

    @Override
    public SmartAction newUnShortListProductAction(String entityId) {
        return new UnShortListEntity(entityId, TargetType.PRODUCT);
    }

    @Override
    public SmartAction newUnShortListDealAction(String entityId) {
        return new UnShortListEntity(entityId, TargetType.DEAL);
    }

    @Override
    public SmartAction newRouteTo(String smartActionArgument) {
        return new RouteTo(smartActionArgument);
    }

    @Override
    public SmartAction newToastAction(String message) {
        return new Toast(message);
    }

    @Override
    public SmartAction newPopupVersion() {
        return new PopupVersion();
    }

    @Override
    public SmartAction newShowSettings() {
        return new OpenShowSettings();
    }

    /**
     * Share receives a page id rather than an entity id.
     */
    @Override
    public SmartAction newShareAction(String pageId) {
        return new Share(pageId);
    }

    @Override
    public SmartAction newAddExhibitorToAgenda(String exhibitorID) {
        return new AddExhibitorToAgenda(exhibitorID);
    }

    @Override
    public SmartAction newRequestCallback(String exhibitorID) {
        return new RequestExhibitorCallback(exhibitorID);
    }

    @Override
    public SmartAction newRequestAppointment(String smartActionArgument) {
        return new RequestExhibitorAppointment(smartActionArgument);
    }

    @Override
    public SmartAction newViewBooth(String boothID) {
        return new ViewBooth(boothID);
    }

    @Override
    public SmartAction newAddSessionToAgenda(String sessionID) {
        return new AddSessionToAgenda(sessionID);
    }

    @Override
    public SmartAction newOpenHelp(String tutorialID) {
        return new OpenHelp(tutorialID);
    }

    @Override
    public SmartAction newExportShortlist(String templateID) {
        return new ExportShortlist(templateID);
    }

    @Override
    public SmartAction newExportAgenda() {
        return new ExportAgenda();
    }

    /**
     * Surveys reuse the detail-page command with the "opensurvey" key, passing the survey argument
     * through unchanged.
     */
    @Override
    public SmartAction newOpenSurvey(String surveyArguments) {
        return new OpenPageWithParameter("opensurvey",surveyArguments);
    }

    /**
     * User data entries use the same shortlist commands with TargetType.USER_DATA.
     */
    @Override
    public SmartAction newShortListUserData(String entityId) {
        return new ShortListEntity(entityId, TargetType.USER_DATA);
    }

    @Override
    public SmartAction newUnShortListUserData(String entityId) {
        return new UnShortListEntity(entityId, TargetType.USER_DATA);
    }

    /**
     * The contact arrives as JSON text and is handed to AddContact as text; this factory does not
     * parse it.
     */
    @Override
    public SmartAction newAddContactAction(String jsonContact) {
       return new AddContact(jsonContact);
    }

    @Override
    public SmartAction newExhibitorVisited(String exhibitorID) {
        return new ExhibitorVisited(exhibitorID);
    }

    @Override
    public SmartAction newExhibitorUnVisited(String exhibitorID) {
        return new ExhibitorUnVisited(exhibitorID);
    }

    /**
     * Each AddTo request passes a single params string through unchanged; this factory neither
     * splits nor checks it.
     */
    @Override
    public SmartAction newAddToShortList(String params) {
        return new AddToShortList(params);
    }

    @Override
    public SmartAction newAddToNote(String params) {
        return new AddToNote(params);
    }

    @Override
    public SmartAction newAddToVisited(String params) {
        return new AddToVisited(params);
    }

    @Override
    public SmartAction newScanQrCode() {
        return new ScanQrCode();
    }
}
