/*
 * Counts suggestions in a set of geo zones. It runs every stored suggestion request as a SQL query
 * with the zone ids bound to :near, then sums the single long each query returns. count first
 * translates geo zone foreign ids into database ids with another query, then delegates to
 * countByIds.
 */
package com.syrivel.suggestion.service;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.suggestion.request.SuggestionRequestRepository;
import com.syrivel.suggestion.request.SuggestionRequestRepositoryFactory;

import java.util.List;

public class SuggestionCounter {

   private final Context context;

   private static final String FOREIGN_IDS_TOKEN = ":foreignids";
   private static final String NEAR_TOKEN = ":near";

   public SuggestionCounter(Context context) {
      this.context = context;
   }

   public long countByIds(String[] geoZoneIds) {

      long totalSuggestionsFound = 0;

      try {
         // Each string from the repository is SQL text passed straight to the query factory, and
         // the same id array is bound to every query.
         for (String request : findAllSuggestionRequest()) {
            totalSuggestionsFound += SQLiteQueryFactory.buildShowDataQuery(context, request)
                  .addStringArrayParam(NEAR_TOKEN, geoZoneIds)
                  .execForLong();
         }
      } catch (Exception e) {
         // A failure in any request discards the partial sum and reports 0 instead of throwing.
         totalSuggestionsFound = 0;
      }

      return totalSuggestionsFound;
   }

   public long count(String[] geoZoneForeignIds) {
      String[] geoZoneIds = retrieveAllGeoZoneIds(geoZoneForeignIds);
      return countByIds(geoZoneIds);
   }

   private String[] retrieveAllGeoZoneIds(String[] geoZoneForeignIds) {
      List<String> ids = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_select_geozone_ids_by_foreignids)
            .addStringArrayParam(FOREIGN_IDS_TOKEN, geoZoneForeignIds)
            .list(new SQLiteQuery.SqliteTemplate<String>() {
               @Override
               public String execute(Cursor c) throws Exception {
                  // Maps each result row to its id column, keeping cursor order.
                  return c.getString(c.getColumnIndex("id"));
               }
            });

      return ids.toArray(new String[ids.size()]);
   }

   private String[] findAllSuggestionRequest() {
      SuggestionRequestRepository repository = new SuggestionRequestRepositoryFactory().newRepository(context);
      return repository.findAll();
   }

}
