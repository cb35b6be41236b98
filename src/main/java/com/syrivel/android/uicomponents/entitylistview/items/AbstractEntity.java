/*
 * Base for list entities built from one database cursor row. The constructor reads, in order, the
 * id, the name, the shortlist flag, seven boolean FLAG_n columns and four color strings.
 * Subclasses supply the icon index, the data type and whether the entity can be shortlisted. The
 * data type's smart-action prefix, joined with the id, forms a path-like suffix. The color strings
 * stay changeable through setters after construction.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.ArrayList;

/**
 * An abstract entity for DataItems, with some general fields (name, colors, flags) read from a cursor.
 */
public abstract class AbstractEntity {
    public static final String BOOTH_BACKGROUND_COLOR = "boothBackgroundColor", BOOTH_TEXT_COLOR = "boothTextColor"
            , HALL =  "hall" , HALL_TEXT_COLOR="hallTextColor", SUBTITLE_TEXT_COLOR = "subtitleTextColor" , START_BAR_COLOR = "startBarColor", TITLE_TEXT_COLOR = "titleTextColor", TIME_TEXT_COLOR = "timeTextColor";
    /**
     * Seven view ids. Here only the array's length is used, as the number of FLAG_n columns to
     * read.
     */
    public static final int[] FLAG_RES_IDS = {R.id.db_flag_1, R.id.db_flag_2, R.id.db_flag_3, R.id.db_flag_4, R.id.db_flag_5, R.id.db_flag_6, R.id.db_flag_7};
    protected final String entityId;
    protected String name;
    protected static final String ICON_INDEX = "icon_index";
    /**
     * Two four-element drawable tables, with gray and white variants at matching positions.
     */
    public static final int[] REGULAR_TARGETS = new int[]{R.drawable.nearme1_gray, R.drawable.nearme2_gray,
            R.drawable.nearme3_gray, R.drawable.nearme4_gray,}, FEATURED_TARGETS = new int[]{R.drawable.nearme1_white, R.drawable.nearme2_white,
            R.drawable.nearme3_white, R.drawable.nearme4_white};
    /**
     * Holds the zero-based indices of the flag columns that are set, so FLAG_1 maps to 0.
     */
    private ArrayList<Byte> flagsNumbers=new ArrayList<>(); // list of positive flags - used for later when filtering
    protected String backgroundColor;
    protected String startBarColor;
    protected String titleTextColor;
    protected String subtitleTextColor;

    /**
     * Every value is read at once and the cursor is not stored, so later cursor moves do not
     * affect this entity.
     */
    public AbstractEntity(Cursor cursor){
        this.entityId = SQLiteQueryUtils.getStringFromFieldName(cursor,"id");
        this.name= SQLiteQueryUtils.getStringFromFieldName(cursor, "name");
        setShortlisted(SQLiteQueryUtils.getBoolean(cursor, "shortlist"));
        initFlags(cursor);
        this.backgroundColor= SQLiteQueryUtils.getStringFromFieldName(cursor, "backgroundColor");
        this.startBarColor= SQLiteQueryUtils.getStringFromFieldName(cursor, "startBarColor");
        this.titleTextColor= SQLiteQueryUtils.getStringFromFieldName(cursor, "titleTextColor");
        this.subtitleTextColor= SQLiteQueryUtils.getStringFromFieldName(cursor, "subtitleTextColor");
    }

    private void initFlags(Cursor cursor) {
        byte flagCounter=0;
        // Replaces the list on each call, so flags from an earlier read never pile up.
        flagsNumbers = new ArrayList<>();
        // flagCounter moves in step with i; it gives the column number (plus one) and the stored
        // byte value. Example: if only FLAG_2 and FLAG_5 are true, the list becomes [1, 4].
        for (int i= 0;i<FLAG_RES_IDS.length; i++){//  for every flag: flag column names start from "FLAG_1"
            if(SQLiteQueryUtils.getBoolean(cursor, "FLAG_" + (flagCounter + 1))){ // if i the element is positive:
                flagsNumbers.add(flagCounter);// add it to our used flagsNumbers
            }
            flagCounter++;  // increase counter by 1 for every inspected element
        }
    }

    public String getId() {
        return entityId;
    }
    public abstract int getIcon_index();

    public abstract DataTypeEnum getDataType();

    /**
     * Returns the entity's own list, so changes made by the caller alter this entity's flags.
     */
    public ArrayList<Byte> getFlagsNumbers() {
        return flagsNumbers;
    }

    public String getName() {
        return name;
    }

    public abstract boolean isShortlistable();

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getStartBarColor() {
        return startBarColor;
    }

    public void setStartBarColor(String startBarColor) {
        this.startBarColor = startBarColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public String getSubtitleTextColor() {
        return subtitleTextColor;
    }

    public void setSubtitleTextColor(String subtitleTextColor) {
        this.subtitleTextColor = subtitleTextColor;
    }

    /**
     * Declared after the color accessors, but assigned in the constructor from the shortlist
     * column.
     */
    protected boolean shortlisted;

    public boolean getShortlisted() {
        return shortlisted;
    }

    public void setShortlisted(boolean shortlisted) {
        this.shortlisted = shortlisted;
    }

    public String getSmartActionSuffix() {
        // Example: with prefix P and id 42, the result is P/42.
        return getDataType().getSmartActionNamePrefix() + "/" + getId();
    }

}
