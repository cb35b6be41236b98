/*
 * Row entity for an article, filled from a database cursor. It uses the title column as its name
 * and adds publication time, author, a read flag and a time text colour. It is never
 * shortlistable, always reports icon index 0, and has the ARTICLE data type.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Article extends AbstractEntity {

    private static final String PUBLICATION_TIME = "publicationTime";
    private static final String AUTHOR_NAME = "authorName";
    private static final String READ = "read";

    private String publicationTime;
    private String authorName;
    private boolean read;
    /**
     * Colour string for the publication time text; empty means the layout default is kept.
     */
    private String timeTextColor;

    public Article(Cursor cursor) {
        super(cursor);
        // Assigned after the base constructor, so the title column overrides any name set there.
        name = SQLiteQueryUtils.getStringFromFieldName(cursor, "title");
        publicationTime = SQLiteQueryUtils.getStringFromFieldName(cursor, PUBLICATION_TIME);
        authorName = SQLiteQueryUtils.getStringFromFieldName(cursor, AUTHOR_NAME);
        // Drives the read or unread mail icon in ArticleViewAdapter.
        read = SQLiteQueryUtils.getBoolean(cursor, READ);
        timeTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "timeTextColor");
    }

    @Override
    public boolean isShortlistable() {
        // False, so the base adapter neither attaches the shortlist listener nor sets the
        // favourite icon; the article holder reuses that view as a read marker.
        return false;
    }

    @Override
    public int getIcon_index() {
        return 0;
    }


    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.ARTICLE;
    }

    public String getPublicationTime() {
        return publicationTime;
    }

    public void setPublicationTime(String publicationTime) {
        this.publicationTime = publicationTime;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTimeTextColor() {
        return timeTextColor;
    }

    public void setTimeTextColor(String timeTextColor) {
        this.timeTextColor = timeTextColor;
    }
}
