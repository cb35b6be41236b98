/*
 * Lists the kinds of statistics event the app can record, each tied to the string stored for it.
 * fromString maps a string back to its constant with a case-insensitive match and falls back to
 * UNKNOWN when nothing matches.
 */
package com.syrivel.infrastructure.android.service.data;

/**
 * This enumeration represents statistics events available to collect. Every enum has own 'type' string.
 */
public enum EventStatType {
    ADD_APPOINTMENT("addAppointment"),
    ADD_NOTE("addNote"),
    ADD_TO_SHORTLIST("addToShortlist"),
    CLICK_BANNER("clickBanner"),
    DO_QR_SCAN("doQRScan"),
    DO_SEARCH("doSearch"),
    DO_BOOTH_SEARCH("doBoothSearch"),
    DO_BOOTH_SEARCH_CLICKED("doBoothSearchClicked"),
    FIRST_STARTUP("firstStartup"),
    FIRST_TIME_TO_INTERACTIVE("firstTimeToInteractive"),
    GET_ROUTE("getRoute"),
    OPEN_PAGE("openPage"),
    OPEN_SLIDE("openSlide"),
    OPEN_WEB("openWeb"),
    /**
     * The PUSH_NOTIFICATION_* pair is separate from NOTIFICATION_DISPLAYED and
     * NOTIFICATION_CLICKED further down, whose strings carry a beacon prefix.
     */
    PUSH_NOTIFICATION_CLICKED("pushNotificationClicked"),
    PUSH_NOTIFICATION_DISPLAYED("pushNotificationDisplayed"),
    REGISTRATION_ATTEMPT("registrationAttempt"),
    REGISTRATION_FAILURE("registrationFailure"),
    REGISTRATION_SUCCESS("registrationSuccess"),
    REMOVE_APPOINTMENT("removeAppointment"),
    REMOVE_FROM_SHORT_LIST("removeFromShortlist"),
    REMOVE_NOTE("removeNote"),
    REQUEST_APPOINTMENT("requestAppointment"),
    REQUEST_CALLBACK("requestCallback"),
    SHARE_CONTENT("shareContent"),
    SET_LOCALE("setLocale"),
    SET_LOCATION("setLocation"),
    SYNC_DATA_CHECK("syncDataCheck"),
    SYNC_DATA_ATTEMPT("syncDataAttempt"),
    SYNC_DATA_FAILURE("syncDataFailure"),
    SYNC_DATA_SUCCESS("syncDataSuccess"),
    SYNC_USER_DATA_ATTEMPT("syncUserDataAttempt"),
    SYNC_USER_DATA_FAILURE("syncUserDataFailure"),
    SYNC_USER_DATA_SUCCESS("syncUserDataSuccess"),
    VIEW_BANNER("viewBanner"),
    VIEW_BOOTH("viewBooth"),
    /**
     * The constant name and its string differ here: CREATE_SMART_ROUTE is stored as
     * "getSmartRoute", so fromString("getSmartRoute") returns this constant.
     */
    CREATE_SMART_ROUTE("getSmartRoute"),
    VIEW_EXHIBITOR_FROM_MAP("viewExhibitorFromMap"),
    GEOLOCATION_ACTIVE("geolocationActivated"),
    GEOLOCATION_UNACTIVE("geolocationDeactivated"),
    CLICK_FPA("clickFPA"),
    VIEW_FPA("viewFPA"),
    /**
     * fromString returns this constant for any string that matches no other type string.
     */
    UNKNOWN("unknown"),
    ROUTE_TO("routeTo"),
    PERMISSION_PAGE("permissionPage"),
    OPEN_MAP_TO_USER_LOCATION("openMapToUserLocation"),
    STATS_ACTION_OPEN_HELP("openHelp"),
    STATS_ACTION_CLOSE_HELP("closeHelp"),
    LOGIN_SUCCESS_ACTION("loginSuccess"),
    LOGIN_FAILURE_ACTION("loginFailure"),
    LOGIN_ATTEMPT_ACTION("loginAttempt"),
    LOGOUT_SUCCESS_ACTION("logoutSuccess"),
    NOTIFICATION_DISPLAYED("beaconNotificationDisplayed"),
    NOTIFICATION_CLICKED("beaconNotificationClicked"),
    USER_LOCATION_CHANGED("userLocationChanged"),
    USER_LOCATION_UPDATED("userLocationUpdated"),
    TIME_TO_INTERACTIVE("timeToInteractive"),
    TRACK_USER_SESSIONS("trackUserSessions");

    /**
     * This is the string written for the event; lookups in fromString compare against it, never
     * against the constant name.
     */
    private String type;

    EventStatType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Lowercases both sides before comparing, so "DOSEARCH" and "doSearch" both give DO_SEARCH.
     * Constants are scanned in declaration order and the first match wins. A string with no match,
     * such as "foo", gives UNKNOWN.
     */
    public static EventStatType fromString(String string) {
        for (EventStatType type : EventStatType.values()) {
            if (type.type.toLowerCase().equals(string.toLowerCase())) {
                return type;
            }
        }
        return UNKNOWN;
    }

}
