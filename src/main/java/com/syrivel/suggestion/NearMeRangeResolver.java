/*
 * Resolves the near-me search range from a database query and falls back to the
 * suggestion_default_range integer resource.
 */
package com.syrivel.suggestion;

import android.content.Context;
import android.content.res.Resources;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class NearMeRangeResolver
{
    public long resolve(final Context context)
    {
        final Resources resources = context.getResources();
        final long defaultRange = resources.getInteger(R.integer.suggestion_default_range);
        long findRange = 0;

        try {
            findRange = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_find_range).execForLong();
        } catch (Exception exception) {
            // Do nothing
        }

        // A failed query leaves findRange at 0, so zero, negative and failed results all use the
        // default. A query returning 25 is used as is.
        if (findRange <= 0) {
            findRange = defaultRange;
        }

        return findRange;
    }
}
