/*
 * Defines the string names of smart actions, maps some of them to statistic event types, and lists
 * the names accepted from web content. The lookup method returns null for any name the map does
 * not hold, and the map is only read after class initialization in this code.
 */
package com.syrivel.infrastructure.android;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.HashMap;

public class SmartActionType {

    public static final String TOAST = "toast";
    public static final String POPUP_VERSION = "popupversion";
    public static final String SHOW_SETTINGS = "showsettings";
	public static final String DO_NOTHING = "donothing";
    public static final String DO_LOGOUT = "dologout";
    public static final String SHARE = "share";
	public static final String OPEN_WEB = "openweb";
	public static final String OPEN_SHOW_SPECIAL_DETAIL = "showspecialdetail";
    public static final String OPEN_MAP = "mapportrait";
    public static final String HANDOUT_DETAIL = "handoutdetail";
    public static final String OPEN_URL_WITH_AUTHENTICATION = "openurlwithauthentication";
	public static final String OPEN_CHAT = "openchat";
    public static final String OPEN_PAGE = "openpage";
	public static final String GOTOHOME = "gotohome";
    public static final String OPEN_SURVEY = "opensurvey";
    public static final String SEND_EMAIL = "openmail";
    public static final String DIAL = "openphone";
    public static final String OPEN_HELP = "openhelp";
	public static final String OPEN_PERMISSION_PAGE = "openpermissionpage";

	public static final String ROUTE_TO = "routeto";
	public static final String SHARE_LOCATION = "sharelocation";
	public static final String ROUTE_TO_SHARED_LOCATION = "routetosharedlocation";
    public static final String OPEN_MAP_TO_USER_LOCATION = "openmaptouserlocation";
	public static final String SCAN_QR_CODE = "scanqrcode";

    /**
     * Unlike the other names this value is mixed case; HashMap keys match case-sensitively, so
     * callers must use it exactly.
     */
    public static final String OPEN_SCAN_DETAIL_ACTION = "userDataDetail";

    public static final String VIEW_BOOTH = "viewbooth";
	public static final String ADD_TO_NOTE = "addtonote";
	public static final String OPEN_NOTE = "notedetail";

	public static final String OPEN_SESSION = "sessiondetail";
	public static final String ADD_AGENDA_SESSION = "addagendasession";
	public static final String SHORTLIST_SESSION = "shortlistsession";
    public static final String UNSHORTLIST_SESSION = "unshortlistsession";
	public static final String ADD_AGENDA_EXHIBITOR = "addagendaexhibitor";

	public static final String OPEN_EXHIBITOR = "exhibitordetail";
	public static final String SHORTLIST_EXHIBITOR = "shortlistexhibitor";
	public static final String UNSHORTLIST_EXHIBITOR = "unshortlistexhibitor";

	public static final String OPEN_PRODUCT = "productdetail";
	public static final String SHORTLIST_PRODUCT = "shortlistproduct";
	public static final String UNSHORTLIST_PRODUCT = "unshortlistproduct";

    public static final String OPEN_DEAL = "dealdetail";

    public static final String OPEN_ARTICLE = "articledetail";

	public static final String SHORTLIST_SPEAKER = "shortlistspeaker";
	public static final String UNSHORTLIST_SPEAKER = "unshortlistspeaker";

    public static final String OPEN_SPEAKER = "speakerdetail";

	public static final String SHORTLIST_USER_DATA = "shortlistuserdata";
	public static final String UNSHORTLIST_USER_DATA = "unshortlistuserdata";

	public static final String REQUEST_APPOINTMENT = "requestappointment";
	public static final String REQUEST_CALLBACK = "requestcallback";

	public static final String ADD_TO_SHORTLIST = "addtoshortlist";
	public static final String SHORTLIST_DEAL = "shortlistdeal";
	public static final String UNSHORTLIST_DEAL = "unshortlistdeal";
	public static final String ADD_TO_VISITED = "addtovisited";
	public static final String EXHIBITOR_VISITED = "exhibitorvisited";
	public static final String EXHIBITOR_UNVISITED = "exhibitorunvisited";
	public static final String ADD_CONTACT = "addcontact";
	public static final String EXPORT_SHORTLIST = "export";
	public static final String EXPORT_AGENDA = "exportagenda";

	public static final String VOTE_FOR_EXHIBITOR = "addexhibitorvote";
	public static final String VOTE_FOR_PRODUCT = "addproductvote";
	public static final String VOTE_FOR_DEAL = "adddealvote";

	/**
	 * These private names hold the same strings as VOTE_FOR_EXHIBITOR and VOTE_FOR_PRODUCT, so
	 * they match those actions in the web array.
	 */
	private static final String ADD_EXHIBITOR_VOTE = "addexhibitorvote";
    private static final String ADD_PRODUCT_VOTE = "addproductvote";
	/**
	 * This name has no public constant and appears only in the web array.
	 */
	private static final String TEL = "tel";

	/**
	 * An anonymous HashMap subclass filled by an instance initializer when the class loads: five
	 * shortlist names map to ADD_TO_SHORTLIST, five unshortlist names to REMOVE_FROM_SHORT_LIST,
	 * and three names to their own event types.
	 */
	private static final HashMap<String, EventStatType> SMART_ACTION_STAT_MAP = new HashMap<String, EventStatType>() {
		{
			put(SHORTLIST_EXHIBITOR, EventStatType.ADD_TO_SHORTLIST);
			put(SHORTLIST_SESSION, EventStatType.ADD_TO_SHORTLIST);
			put(SHORTLIST_PRODUCT, EventStatType.ADD_TO_SHORTLIST);
			put(SHORTLIST_DEAL, EventStatType.ADD_TO_SHORTLIST);
			put(SHORTLIST_SPEAKER, EventStatType.ADD_TO_SHORTLIST);
			put(UNSHORTLIST_EXHIBITOR, EventStatType.REMOVE_FROM_SHORT_LIST);
			put(UNSHORTLIST_SESSION, EventStatType.REMOVE_FROM_SHORT_LIST);
			put(UNSHORTLIST_PRODUCT, EventStatType.REMOVE_FROM_SHORT_LIST);
			put(UNSHORTLIST_DEAL, EventStatType.REMOVE_FROM_SHORT_LIST);
			put(UNSHORTLIST_SPEAKER, EventStatType.REMOVE_FROM_SHORT_LIST);
			put(OPEN_WEB, EventStatType.OPEN_WEB);
			put(ROUTE_TO, EventStatType.ROUTE_TO);
			put(SHARE, EventStatType.SHARE_CONTENT);
		}
	};

	@Nullable
	public static EventStatType getSmartActionEventStatType(@NonNull String smartActionName) {
		return SMART_ACTION_STAT_MAP.get(smartActionName);
	}


	/**
	 * Holds 26 names; it omits SHORTLIST_SPEAKER and VOTE_FOR_DEAL, so it does not follow the stat
	 * map's membership.
	 */
	public static final String[] WEB_SMART_ACTION_ARRAY = new String[]{
			ADD_CONTACT, ADD_EXHIBITOR_VOTE, ADD_PRODUCT_VOTE, ADD_TO_SHORTLIST,
			ADD_TO_NOTE, ADD_TO_VISITED, DIAL, DO_LOGOUT, EXHIBITOR_VISITED,
			EXHIBITOR_UNVISITED, OPEN_WEB, OPEN_PAGE, OPEN_URL_WITH_AUTHENTICATION,
			ROUTE_TO, SEND_EMAIL, SHARE_LOCATION, SHORTLIST_DEAL, SHORTLIST_EXHIBITOR,
			SHORTLIST_PRODUCT, SHORTLIST_SESSION, TEL,
			UNSHORTLIST_DEAL, UNSHORTLIST_EXHIBITOR, UNSHORTLIST_SESSION,
			UNSHORTLIST_PRODUCT, SCAN_QR_CODE};

}
