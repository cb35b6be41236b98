/*
 * Reads image rows from SQLite under the same DAO contract as the multi-resolution DAO, but keeps
 * only one file per row with no size data. Ad lookups use the single_resolution SQL resources and
 * map each row through buildImageFromCursor. The marker lookup uses the same SQL resource and the
 * same inline mapping as the multi-resolution DAO. Width and height are always zero, and no row's
 * orientation is read from the database.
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

public class SingleResolutionImageResourceDAO implements ImageResourceDAO {

    private Context context;

    public SingleResolutionImageResourceDAO(final Context context){
        this.context = context;
    }

    /**
     * Only filename and lookupkey come from the row; the other fields are constants.
     */
    private ImageResource buildImageFromCursor(final Cursor cursor) {
        String imagePath = cursor.getString(cursor.getColumnIndex("filename"));
        String imageLookUpKey = cursor.getString(cursor.getColumnIndex("lookupkey"));
        int width = 0;
        int height = 0;

        // Orientation is parsed from a fixed value, so every ad image from this DAO gets the same
        // orientation.
        String orientationValue = "";
        DisplayOrientation orientation = DisplayOrientation.parse(orientationValue);

        return new ImageResource(imagePath, imageLookUpKey, orientation, width, height);
    }

    @Override
    public List<ImageResource> retrieveAdImages(final String promoSlotID, final String exhibitorID){
        return SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_promo_slot_single_resolution)
                .addStringParam(":promoSlotID", promoSlotID)
                .addStringParam(":exhibitorID", exhibitorID)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<List<ImageResource>>() {
                    @Override
                    public List<ImageResource> execute(final Cursor cursor) throws Exception {
                        List<ImageResource> allResolutionsFiles = new ArrayList<>();

                        // The do/while handles the current row before calling moveToNext, so the
                        // cursor must already be on its first row.
                        do{
                            ImageResource resource = buildImageFromCursor(cursor);

                            allResolutionsFiles.add(resource);
                        }while(cursor.moveToNext());

                        return allResolutionsFiles;
                    }
                }, new ArrayList<ImageResource>());
    }

    @Override
    public List<ImageResource> retrieveAdImages(final String purchasedPromoID){
        return SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_purchased_promo_single_resolution)
                .addStringParam(":purchasedPromoID", purchasedPromoID)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<List<ImageResource>>() {
                    @Override
                    public List<ImageResource> execute(final Cursor cursor) throws Exception {
                        List<ImageResource> allResolutionsFiles = new ArrayList<>();

                        // Each row becomes one resource with zero size, so a size-based resolver
                        // has nothing to tell them apart.
                        do{
                            ImageResource resource = buildImageFromCursor(cursor);

                            allResolutionsFiles.add(resource);
                        }while(cursor.moveToNext());

                        return allResolutionsFiles;
                    }
                }, new ArrayList<ImageResource>());
    }

    @Override
    public List<ImageResource> retrieveMarkerImages(final int markerID){
        // Unlike the ad lookups, this uses the same SQL resource as the multi-resolution DAO's
        // marker query.
        return SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_imagefile_from_marker)
                .addParam(":markerID", markerID)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<List<ImageResource>>() {
                    @Override
                    public List<ImageResource> execute(final Cursor cursor) throws Exception {
                        List<ImageResource> allResolutionsFiles = new ArrayList<>();

                        // Marker rows are mapped inline with fixed zero size and portrait
                        // orientation, matching the other DAO's marker result.
                        do{
                            String imagePath = cursor.getString(cursor.getColumnIndex("filename"));
                            String imageLookUpKey = cursor.getString(cursor.getColumnIndex("lookupkey"));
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
