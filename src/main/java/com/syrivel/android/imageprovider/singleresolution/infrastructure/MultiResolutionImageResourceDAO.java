/*
 * Loads image rows from SQLite into ImageResource objects, using SQL text held in string
 * resources. Each public method binds named parameters to its query, then applies a template that
 * walks the cursor into a new list. An empty ArrayList is passed to applyTemplate as its second
 * argument. Ad rows keep their stored width, height and orientation. Marker rows get zero size and
 * a fixed portrait orientation. The Android context is only used to build the queries.
 */
package com.syrivel.android.imageprovider.singleresolution.infrastructure;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.imageprovider.R;
import com.syrivel.android.imageprovider.singleresolution.domain.ImageResourceDAO;
import com.syrivel.atouch.domain.resource.DisplayOrientation;
import com.syrivel.atouch.domain.resource.ImageResource;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

public class MultiResolutionImageResourceDAO implements ImageResourceDAO {

    private Context context;

    public MultiResolutionImageResourceDAO(final Context context){
        this.context = context;
    }

    /**
     * Columns are found by name, so every ad query's result must include filename, lookupkey,
     * width, height and type.
     */
    private ImageResource buildFromCursor(final Cursor cursor) {
        String imagePath = cursor.getString(cursor.getColumnIndex("filename"));
        String imageLookUpKey = cursor.getString(cursor.getColumnIndex("lookupkey"));
        int width = cursor.getInt(cursor.getColumnIndex("width"));
        int height = cursor.getInt(cursor.getColumnIndex("height"));

        String orientationValue = cursor.getString(cursor.getColumnIndex("type"));
        // The orientation comes from the row's type column, so ad images from this DAO can differ
        // by orientation when resolved.
        DisplayOrientation orientation = DisplayOrientation.parse(orientationValue);

        return new ImageResource(imagePath, imageLookUpKey, orientation, width, height);
    }

    @Override
    public List<ImageResource> retrieveAdImages(final String promoSlotID, final String exhibitorID){
        return SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_promo_slot)
                .addStringParam(":promoSlotID", promoSlotID)
                .addStringParam(":exhibitorID", exhibitorID)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<List<ImageResource>>() {
                    @Override
                    public List<ImageResource> execute(final Cursor cursor) throws Exception {
                        List<ImageResource> allResolutionsFiles = new ArrayList<>();

                        // The do/while reads the current row before moving, so execute expects a
                        // cursor already on its first row. Every row becomes one candidate.
                        do{
                            ImageResource imageResource = buildFromCursor(cursor);
                            allResolutionsFiles.add(imageResource);
                        }while(cursor.moveToNext());

                        return allResolutionsFiles;
                    }
                }, new ArrayList<ImageResource>());
    }

    @Override
    public List<ImageResource> retrieveAdImages(final String purchasedPromoID){
        return SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_purchased_promo)
                .addStringParam(":purchasedPromoID", purchasedPromoID)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<List<ImageResource>>() {
                    @Override
                    public List<ImageResource> execute(final Cursor cursor) throws Exception {
                        List<ImageResource> allResolutionsFiles = new ArrayList<>();

                        // One ImageResource per row, in the order the query returns them.
                        do{
                            ImageResource imageResource = buildFromCursor(cursor);
                            allResolutionsFiles.add(imageResource);
                        }while(cursor.moveToNext());

                        return allResolutionsFiles;
                    }
                }, new ArrayList<ImageResource>());
    }
    @Override
    public List<ImageResource> retrieveMarkerImages(final int markerID){
        return SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_marker)
                .addParam(":markerID", markerID)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<List<ImageResource>>() {
                    @Override
                    public List<ImageResource> execute(final Cursor cursor) throws Exception {
                        List<ImageResource> allResolutionsFiles = new ArrayList<>();

                        do{
                            // Only filename and lookupkey are read for markers; the marker query
                            // does not need to return size or type columns.
                            String imagePath = cursor.getString(cursor.getColumnIndex("filename"));
                            String imageLookUpKey = cursor.getString(cursor.getColumnIndex("lookupkey"));
                            // Zero size and portrait orientation are fixed for every marker. That
                            // is why the marker provider uses the NULL resolver, which takes the
                            // first row instead of comparing sizes.
                            int width = 0;
                            int height = 0;

                            DisplayOrientation orientation = DisplayOrientation.PORTRAIT;

                            ImageResource imageResource = new ImageResource(imagePath, imageLookUpKey, orientation, width, height);
                            allResolutionsFiles.add(imageResource);
                        }while(cursor.moveToNext());

                        return allResolutionsFiles;
                    }
                }, new ArrayList<ImageResource>());
    }
}
