/*
 * Holds one conference session read from a database row: its short name, start and end times,
 * date, location, booth, hall, fee flag, time color, icon, agenda flag and a key to the stored
 * user data. The constructor reads every column once through SQLiteQueryUtils. Each getter and
 * setter then works on the in-memory copy only, and none of them writes back to the database.
 * SessionViewAdapter reads these values to draw a row and changes the agenda flag after a removal.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

public class Session extends AbstractEntity {

    /**
     * Column names in the session query; booth, hall, time color, icon and key columns are named
     * inline in the constructor instead.
     */
    private static final String SHORT_NAME = "shortName";
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";
    private static final String START_DATE = "startDate";
    private static final String LOCATION = "location";
    private static final String FREE = "free";
    private static final String AGENDA = "agenda";

    private String shortName;
    private Date startTime;
    /**
     * The adapter compares this with the current time to grey out sessions that have ended, so a
     * row needs a non-null end time when it is styled.
     */
    private Date endTime;
    /**
     * The adapter formats both the day label and the start-time label from this value.
     */
    private Date startDate;
    private String location;
    private String booth;
    private String hall;
    /**
     * When false, the adapter shows the paid icon.
     */
    private boolean free;
    /**
     * A color string in the form that Color.parseColor accepts; when it is set, the adapter uses
     * it for the date and time texts.
     */
    private String timeTextColor;
    /**
     * The adapter uses this key to delete the session's stored user-data record when it is removed
     * from the agenda.
     */
    private String sherpaKey;
    private int icon_index;
    /**
     * Controls which add-to-agenda icon the adapter shows; the adapter sets it to false locally
     * after a removal.
     */
    private boolean isInAgenda;

    public Session(Cursor cursor) {
        super(cursor);
        shortName = SQLiteQueryUtils.getStringFromFieldName(cursor, SHORT_NAME);
        // Date columns are stored as strings and parsed here, once per row.
        startTime = SQLiteQueryUtils.parseDateTime(SQLiteQueryUtils.getStringFromFieldName(cursor, START_TIME));
        endTime = SQLiteQueryUtils.parseDateTime(SQLiteQueryUtils.getStringFromFieldName(cursor, END_TIME));
        startDate = SQLiteQueryUtils.parseDateTime(SQLiteQueryUtils.getStringFromFieldName(cursor, START_DATE));
        location = SQLiteQueryUtils.getStringFromFieldName(cursor, LOCATION);
        booth = SQLiteQueryUtils.getStringFromFieldName(cursor, "booth");
        hall = SQLiteQueryUtils.getStringFromFieldName(cursor, "hall");
        free = SQLiteQueryUtils.getBoolean(cursor, FREE);
        timeTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "timeTextColor" );
        icon_index = SQLiteQueryUtils.getInt(cursor, "icon_index");
        isInAgenda = SQLiteQueryUtils.getBoolean(cursor, AGENDA);
        sherpaKey = SQLiteQueryUtils.getStringFromFieldName(cursor, "sherpa_key");
    }

    @Override
    public boolean isShortlistable() {
        return true;
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.SESSION;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        // Null or empty input is stored as "" here, but the constructor assigns the column value
        // without this step.
        this.shortName = TextUtils.isEmpty(shortName) ? "" : shortName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setBooth(String booth) {
        // Same rule as the short name: null or empty input becomes "".
        this.booth = TextUtils.isEmpty(booth) ? "" : booth;

    }

    public String getBooth() {
        return booth;
    }

    public void setHall(String hall) {
        this.hall = TextUtils.isEmpty(hall) ? "" : hall;
    }

    public String getHall() {
        return hall;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public String getTimeTextColor() {
        return timeTextColor;
    }

    public void setTimeTextColor(String timeTextColor) {
        this.timeTextColor = timeTextColor;
    }

    @Override
    public int getIcon_index() {
        return icon_index;
    }

    public void setIcon_index(int icon_index) {
        this.icon_index = icon_index;
    }

    public boolean existsInAgenda() {
        return isInAgenda;
    }

    public void setInAgenda(boolean isInAgenda) {
        this.isInAgenda = isInAgenda;
    }

    public String getSherpaKey() {
        return sherpaKey;
    }

    public void setSherpaKey(String sherpaKey) {
        this.sherpaKey = sherpaKey;
    }
}
