/*
 * Mutable holder for one usage event, filled from preferences and the event time before being
 * stored, and rebuilt from database rows. Each field maps to one named parameter in
 * DatabaseStatisticEventProvider.pushEvent and one fixed column index in its buildEvent, so adding
 * a field means changing both of those as well as the SQL resources.
 */
package com.syrivel.android.statistics;

public class StatisticEvent {
    /**
     * Column 0 when read back, bound as :action when stored.
     */
    private String action;
    /**
     * Column 1, bound as :parameter_1.
     */
    private String actionParameter1;
    /**
     * Column 2, bound as :parameter_2.
     */
    private String actionParameter2;
    /**
     * Column 3, bound as :origin.
     */
    private String actionFrom;
    /**
     * Kept as text rather than a number; column 7, bound as :event_time.
     */
    private String eventTime;
    /**
     * Column 5, bound as :app_version; StatisticHelper stores a fixed product name in preferences
     * for this.
     */
    private String applicationVersion;
    /**
     * Column 6, bound as :app_number; StatisticHelper stores the version code as a decimal string,
     * for example 42 becomes "42".
     */
    private String applicationVersionNumber;
    /**
     * Column 10, bound as :session_id.
     */
    private String sessionId;
    /**
     * Column 8; StatisticHelper writes "wifi", "cellular" or "offline" to preferences for this
     * value.
     */
    private String internetAccessType;
    /**
     * Column 9, bound as :locale.
     */
    private String locale;
    /**
     * Column 4, bound as :device_os_version.
     */
    private String deviceOsVersion;
    /**
     * Column 11, bound as :user_id.
     */
    private String userId;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionParameter1() {
        return actionParameter1;
    }

    public void setActionParameter1(String actionParameter1) {
        this.actionParameter1 = actionParameter1;
    }

    public String getActionParameter2() {
        return actionParameter2;
    }

    public void setActionParameter2(String actionParameter2) {
        this.actionParameter2 = actionParameter2;
    }

    public String getActionFrom() {
        return actionFrom;
    }

    public void setActionFrom(String actionFrom) {
        this.actionFrom = actionFrom;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public String getInternetAccessType() {
        return internetAccessType;
    }

    public void setInternetAccessType(String internetAccessType) {
        this.internetAccessType = internetAccessType;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String appVersion) {
        this.applicationVersion = appVersion;
    }

    public String getApplicationVersionNumber() {
        return applicationVersionNumber;
    }

    public void setApplicationVersionNumber(String appVersionNumber) {
        this.applicationVersionNumber = appVersionNumber;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field shows as 'null' and an empty one
        // as ''.
        return "StatisticEvent{" +
                "action='" + action + '\'' +
                ", actionParameter1='" + actionParameter1 + '\'' +
                ", actionParameter2='" + actionParameter2 + '\'' +
                ", actionFrom='" + actionFrom + '\'' +
                ", eventTime='" + eventTime + '\'' +
                ", applicationVersion='" + applicationVersion + '\'' +
                ", applicationVersionNumber='" + applicationVersionNumber + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", internetAccessType='" + internetAccessType + '\'' +
                ", locale='" + locale + '\'' +
                ", deviceOsVersion='" + deviceOsVersion + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
