/*
 * Holds one exhibitor row read from a cursor. The constructor copies the featured flag, booth,
 * hall, image path, icon index and three optional colour strings, which are exposed through
 * getters, most of them with setters. The visited flag depends on whether the query selected a
 * visited column at all. That column's index is remembered so that setVisited and the list adapter
 * can tell a query without the column apart from an exhibitor that simply is not visited.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Exhibitor extends AbstractEntity
{
    private static final String EXHIBIT_HALL = "exhibitHall";
    private static final String ICON_INDEX = "icon_index";
    private static final String IMAGE_PATH = "path";

    private final boolean featured;
    /**
     * Cursor.getColumnIndex returns -1 when the result set has no visited column, and that value
     * is kept for the life of the object.
     */
    private final int visitedColumnIndex;
    private boolean visited;
    private String exhibitHall;
    private String booth;
    private String path;
    private int icon_index;
    private String boothTextColor,boothBackgroundColor,hallTextColor;

    public Exhibitor(Cursor cursor) {
        super(cursor);

        featured=SQLiteQueryUtils.getBoolean(cursor, "featured");
        visitedColumnIndex=cursor.getColumnIndex("visited");
        // The && short-circuits, so getBoolean is never asked to read index -1. Without the
        // column, visited starts as false.
        visited = visitedColumnExists()
                    && SQLiteQueryUtils.getBoolean(cursor, visitedColumnIndex);
        exhibitHall= SQLiteQueryUtils.getStringFromFieldName(cursor, EXHIBIT_HALL);
        booth=SQLiteQueryUtils.getStringFromFieldName(cursor, "booth");
        path=SQLiteQueryUtils.getStringFromFieldName(cursor, IMAGE_PATH);
        // This is read from the icon_index column and returned by getIcon_index, unlike Default
        // and Note, which always report 0.
        icon_index= SQLiteQueryUtils.getInt(cursor, ICON_INDEX);
        boothTextColor=SQLiteQueryUtils.getStringFromFieldName(cursor, "boothTextColor");
        boothBackgroundColor=SQLiteQueryUtils.getStringFromFieldName(cursor, "boothBackgroundColor");
        hallTextColor=SQLiteQueryUtils.getStringFromFieldName(cursor, "hallTextColor");
    }

    @Override
    public boolean isShortlistable() {
        return true;
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.EXHIBITOR;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isVisited() {
        return visited;
    }

    /**
     * The call is ignored when the query had no visited column. For example, setVisited(true) on
     * such a row leaves isVisited() returning false.
     */
    public void setVisited(boolean visited) {
        if (visitedColumnExists()) {
            this.visited = visited;
        }
    }

    public boolean visitedColumnExists() {
        return visitedColumnIndex!=-1;
    }

    public String getExhibitHall() {
        return exhibitHall;
    }

    public void setExhibitHall(String exhibitHall) {
        this.exhibitHall = exhibitHall;
    }

    public String getBooth() {
        return booth;
    }

    public void setBooth(String booth) {
        this.booth = booth;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBoothTextColor() {
        return boothTextColor;
    }

    public void setBoothTextColor(String boothTextColor) {
        this.boothTextColor = boothTextColor;
    }

    public String getBoothBackgroundColor() {
        return boothBackgroundColor;
    }

    public void setBoothBackgroundColor(String boothBackgroundColor) {
        this.boothBackgroundColor = boothBackgroundColor;
    }

    public String getHallTextColor() {
        return hallTextColor;
    }

    public void setHallTextColor(String hallTextColor) {
        this.hallTextColor = hallTextColor;
    }

    @Override
    public int getIcon_index() {
        return icon_index;
    }

    public void setIcon_index(int icon_index) {
        this.icon_index = icon_index;
    }


}
