/*
 * Reads promotion rows from the show database into BannerDto objects and splits them into two
 * lists by whether the promo code matches the full-page ad prefix. Both public finders go through
 * one shared query method, which binds the prefix to the placeholder and maps each cursor row to a
 * BannerDto by column position.
 */
package com.syrivel.android.database;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.domain.advertisment.BannerDto;
import com.syrivel.android.core.domain.advertisment.PromoSlotType;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.List;

/**
 * Reads the promotions of the show database, table
 * {@code promo_banner(promo_code, promo_slot_id, exhibitor_id, purchased_promo_id, smart_action)},
 * to know which ad images to download.
 */
public class BannerDataProvider {

    /**
     * The column order here fixes the cursor indexes 0 to 3 that find reads. The trailing space
     * lets a WHERE clause be appended directly.
     */
    private static final String SELECT_COLUMNS =
            "SELECT promo_slot_id, exhibitor_id, purchased_promo_id, smart_action FROM promo_banner ";
    /**
     * NOT LIKE and LIKE split the rows into two sets. In SQL a row whose promo_code is NULL
     * matches neither query.
     */
    private static final String SELECT_BANNERS = SELECT_COLUMNS + "WHERE promo_code NOT LIKE :fullPageAdPrefix";
    private static final String SELECT_FULL_PAGE_ADS = SELECT_COLUMNS + "WHERE promo_code LIKE :fullPageAdPrefix";
    /**
     * Must be spelled exactly like the placeholder in both queries, because find binds it
     * whichever query it runs.
     */
    private static final String FULL_PAGE_AD_PREFIX_TOKEN = ":fullPageAdPrefix";

    /**
     * @return every banner promotion (every promotion but the full-page ads)
     */
    public List<BannerDto> findAllBanners(Context context) {
        return find(context, SELECT_BANNERS);
    }

    /**
     * @return every full-page ad promotion
     */
    public List<BannerDto> findAllFullPageAds(Context context) {
        return find(context, SELECT_FULL_PAGE_ADS);
    }

    /**
     * Shared by both finders. Only the SQL differs between them, and the prefix parameter is
     * always bound.
     */
    private List<BannerDto> find(Context context, String sql) {
        return SQLiteQueryFactory.buildShowDataQuery(context, sql)
                .addStringPrefixParam(FULL_PAGE_AD_PREFIX_TOKEN, PromoSlotType.FULL_PAGE_AD.databasePrefix)
                .list(new SQLiteQuery.SqliteTemplate<BannerDto>() {
                    @Override
                    public BannerDto execute(Cursor cursor) throws Exception {
                        BannerDto dto = new BannerDto();
                        // Indexes follow SELECT_COLUMNS. promo_code is used only for filtering and
                        // is never read into the DTO.
                        dto.promoSlotID = cursor.getString(0);
                        dto.exhibitorId = cursor.getString(1);
                        dto.purchasedPromoID = cursor.getString(2);
                        dto.smartAction = cursor.getString(3);
                        return dto;
                    }
                });
    }
}
