/*
 * Models an agenda entry as user data whose fields are mapped onto generic storage columns by
 * DataField annotations, such as the subject in the first string column and the start and end in
 * the two date columns. The group type is always the agenda group, while the class type is chosen
 * from the request status and the appointment type. The nested enum converts between stored type
 * strings and constants, and RequestStatus holds the int codes kept in requestStatus.
 */
package com.syrivel.domain.entity.userdata;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.domain.entity.userdata.annotation.DataField;

import java.util.Date;

public class Appointment extends IdentifiableUserData {
    public final static String DATABASE_EXCLUSIVE_CLASS_TYPE = "scheduled_ex";
    public final static String DATABASE_CLASS_TYPE = "scheduled";
    public final static String DATABASE_GROUP_TYPE = "agenda";
    /**
     * Sentinel kept in alertInterval to mean that no reminder is set; the no-argument constructor
     * keeps it, while the full constructor replaces it with its argument.
     */
    public final static int NO_ALERT = -1;

    @DataField(column = DataField.ColumnType.PARAM_INT)
    private int requestStatus = RequestStatus.REGULAR;
    @DataField(column = DataField.ColumnType.PARAM_USER_DATA_ID)
    private Integer userDataId = null;
    @DataField(column = DataField.ColumnType.TARGET_ID)
    private Integer targetID;
    @DataField(column = DataField.ColumnType.PARAM_STRING_1)
    private String subject;
    @DataField(column = DataField.ColumnType.PARAM_STRING_3)
    private String description;
    @DataField(column = DataField.ColumnType.PARAM_STRING_2)
    private String location;
    @DataField(column = DataField.ColumnType.PARAM_DATE_1)
    private Date begin;
    @DataField(column = DataField.ColumnType.PARAM_DATE_2)
    private Date end;
    @DataField(column = DataField.ColumnType.TARGET_TYPE)
    private AgendaAppointmentType type;
    @DataField(column = DataField.ColumnType.PARAM_INT2)
    private int alertInterval = NO_ALERT;

    public Appointment() {
    }

    /**
     * Leaves requestStatus at REGULAR and userDataId at null, so getClassType decides from the
     * type given here.
     */
    public Appointment(Integer targetID, String subject, String description, String location, Date begin, Date end, AgendaAppointmentType type, int alertInterval) {
        this.targetID = targetID;
        this.subject = subject;
        this.description = description;
        this.location = location;
        this.begin = begin;
        this.end = end;
        this.type = type;
        this.alertInterval = alertInterval;
    }

    public int getUserDataId() {
        return userDataId;
    }

    public void setUserDataId(Integer userDataId) {
        this.userDataId = userDataId;
    }

    /**
     * Turns a missing description into an empty string, so callers can use the result without a
     * null check.
     */
    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubject() {
        return subject;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setAlertInterval(int alertInterval) {
        this.alertInterval = alertInterval;
    }

    public int getAlertInterval() {
        return alertInterval;
    }


    public Date getBegin() {
        return begin;
    }

    public void setBegin(Date begin) {
        this.begin = begin;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public AgendaAppointmentType getType() {
        return type;
    }

    public void setType(AgendaAppointmentType type) {
        this.type = type;
    }

    /**
     * Counts whole minutes between begin and end, rounding down; for example, 10:00 to 11:30 is
     * 5,400,000 ms, which divided by 60,000 gives 90. The absolute value keeps the result positive
     * if end precedes begin, and a missing end yields 0.
     */
    public int getMinutesDuration() {
        return getEnd() == null ? 0 : (int) (Math.abs(getEnd().getTime() - getBegin().getTime()) / (60 * 1000));
    }

    @Override
    public String getClassType() {
        // Only REGULAR can give the plain scheduled class type, and only when the type is not
        // SESSION; every other status, including unknown codes through default, gives the
        // exclusive type. For example, REGULAR with MEETING gives "scheduled", and CALLBACK with
        // any type gives "scheduled_ex".
        switch (requestStatus) {
            case RequestStatus.REGULAR:
                return getType() == AgendaAppointmentType.SESSION ? Appointment.DATABASE_EXCLUSIVE_CLASS_TYPE : Appointment.DATABASE_CLASS_TYPE;
            case RequestStatus.EXHIBITOR_MEETING_REQUEST:
            case RequestStatus.CALLBACK:
            case RequestStatus.MEETING_PENDING:
            case RequestStatus.MEETING_CONFIRM:
                return DATABASE_EXCLUSIVE_CLASS_TYPE;
            default:
                return DATABASE_EXCLUSIVE_CLASS_TYPE;
        }
    }

    @Override
    public String getGroupType() {
        return DATABASE_GROUP_TYPE;
    }

    public Integer getTargetID() {
        return targetID;
    }

    public void setTargetID(Integer targetID) {
        this.targetID = targetID;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    public enum AgendaAppointmentType {
        EXHIBITOR(DataTypeEnum.EXHIBITOR.getValue(), DataTypeEnum.EXHIBITOR.getValue()),
        SESSION(DataTypeEnum.SESSION.getValue(), DataTypeEnum.SESSION.getValue()),
        MEETING(DataTypeEnum.APPOINTMENT.getValue(), DataTypeEnum.APPOINTMENT.getValue()),
        /**
         * OTHER has a null value, so getValue and toString return null for it; only its caption is
         * "other".
         */
        OTHER(null, "other");

        private String value;
        private String caption;

        AgendaAppointmentType(String value, String caption) {
            this.value = value;
            this.caption = caption;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return getValue();
        }

        public static AgendaAppointmentType fromString(String value) {
            // The null check comes first because valueOf cannot take null. Any other string must
            // match a constant name after upper-casing, so "session" becomes SESSION, while an
            // unknown string makes valueOf throw IllegalArgumentException.
            if (value == null || value.equals(OTHER.getValue())) {
                return OTHER;
            } else if (value.equalsIgnoreCase(MEETING.getValue())) {
                // MEETING is stored as its value ("appointment"), which is not its constant name.
                return MEETING;
            } else {
                return AgendaAppointmentType.valueOf(value.toUpperCase());
            }
        }

        public String getCaption() {
            return caption;
        }
    }

    /**
     * Plain int codes for requestStatus, so getClassType can switch on them and the value fits an
     * int column.
     */
    public static class RequestStatus {
        public final static int REGULAR = 0;
        public final static int CALLBACK = 1;
        public final static int EXHIBITOR_MEETING_REQUEST = 2;
        public final static int MEETING_PENDING = 3;
        public final static int MEETING_CONFIRM = 4;
    }
}
