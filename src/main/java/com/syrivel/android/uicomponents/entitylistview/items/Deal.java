/*
 * Row entity for an exhibitor deal, filled from a database cursor with the exhibitor name, an icon
 * index and an image path. It is shortlistable and reports the EXHIBITOR_DEAL data type.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Deal extends AbstractEntity {

    public final String exhibitorName;
    public final String imagePath;
    private int icon_index;

    public Deal(Cursor cursor) {
        super(cursor);
        exhibitorName = SQLiteQueryUtils.getStringFromFieldName(cursor, "exhibitor");
        // In near-me layouts the adapter maps this to a target icon and replaces out-of-range
        // values with the last regular icon.
        icon_index = SQLiteQueryUtils.getInt(cursor, "icon_index");
        String imageName = SQLiteQueryUtils.getStringFromFieldName(cursor, "path");
        // With no image name the path is empty. Otherwise it is the full resource path joined
        // directly to the name, so "dir/" and "img.png" give "dir/img.png".
        if(TextUtils.isEmpty(imageName)) {
            imagePath = "";
        } else {
            imagePath = SQLiteQueryUtils.getStringFromFieldName(cursor, "file_resource_full_path") + imageName;
        }
    }

    @Override
    public boolean isShortlistable() {
        return true;
    }

    @Override
    public int getIcon_index() {
        return icon_index;
    }

    public void setIcon_index(int icon_index) {
        this.icon_index = icon_index;
    }


    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.EXHIBITOR_DEAL;
    }
}
