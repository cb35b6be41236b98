package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * Reads the products of the show database (table product).
 */
public class ProductDataProvider {

    private static final String SELECT_PRODUCT_NAME = "SELECT name FROM product WHERE id = :id";

    private ProductDataProvider() {
    }

    /**
     * @return the product name, or null when the show has no product with that id
     */
    public static String getProductName(Context context, int productId) {
        return SQLiteQueryFactory.buildShowDataQuery(context, SELECT_PRODUCT_NAME)
                .addParam(":id", productId)
                .execForString();
    }
}
