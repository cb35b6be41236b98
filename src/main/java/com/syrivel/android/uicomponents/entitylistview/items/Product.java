/*
 * Holds one product row read from a cursor: exhibitor name, icon index and an image path, with
 * isShortlistable returning true and data type PRODUCT.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Product extends AbstractEntity
{

    public final String exhibitorName;
    public final String imagePath;
    private int icon_index;

    public Product(Cursor cursor) {
        super(cursor);

        exhibitorName=SQLiteQueryUtils.getStringFromFieldName(cursor, "exhibitor");
        icon_index = SQLiteQueryUtils.getInt(cursor, "icon_index");
        final String productImagePath=SQLiteQueryUtils.getStringFromFieldName(cursor, "path");
        // With no path the field is "", which the adapter treats as no image. Otherwise the
        // file_resource_full_path column is put in front, so a full path of "res/" and a path of
        // "p.png" give "res/p.png".
        if (TextUtils.isEmpty(productImagePath)) {
            imagePath="";
        }
        else
            imagePath=SQLiteQueryUtils.getStringFromFieldName(cursor, "file_resource_full_path")+productImagePath;

    }

    @Override
    public boolean isShortlistable() {
        return true;
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.PRODUCT;
    }

    @Override
    public int getIcon_index() {
        return icon_index;
    }

    public void setIcon_index(int icon_index) {
        this.icon_index = icon_index;
    }

}
