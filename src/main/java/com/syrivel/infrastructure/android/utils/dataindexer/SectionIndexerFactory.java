package com.syrivel.infrastructure.android.utils.dataindexer;

import android.database.Cursor;
import android.widget.AlphabetIndexer;

/**
 * Builds section indexers for cursor lists sorted on a text column.
 */
public class SectionIndexerFactory {

    /**
     * Sections: names that do not start with a letter, then A to Z.
     */
    private static final String ALPHABET = " ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private SectionIndexerFactory() {
    }

    /**
     * An A-to-Z index on the column at this index of the cursor, which must be sorted on it.
     */
    public static ICursorSectionIndexer createAlphabetIndexer(Cursor cursor, int sortedColumnIndex) {
        return new AlphabetCursorSectionIndexer(cursor, sortedColumnIndex);
    }

    /**
     * An A-to-Z index on the named column of the cursor, which must be sorted on it.
     */
    public static ICursorSectionIndexer createAlphabetIndexer(Cursor cursor, String sortedColumnName) {
        return createAlphabetIndexer(cursor, cursor.getColumnIndex(sortedColumnName));
    }

    private static class AlphabetCursorSectionIndexer extends AlphabetIndexer implements ICursorSectionIndexer {

        AlphabetCursorSectionIndexer(Cursor cursor, int sortedColumnIndex) {
            super(cursor, sortedColumnIndex, ALPHABET);
        }
    }
}
