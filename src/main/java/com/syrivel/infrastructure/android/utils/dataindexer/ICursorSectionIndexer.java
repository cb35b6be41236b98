package com.syrivel.infrastructure.android.utils.dataindexer;

import android.database.Cursor;
import android.widget.SectionIndexer;

/**
 * Section index (fast scroll letters) over the rows of a cursor, kept in step with the cursor of
 * the list.
 */
public interface ICursorSectionIndexer extends SectionIndexer {

    void setCursor(Cursor cursor);
}
