/*
 * Finds banner images from two sources, all through static methods that keep no state between
 * calls. Plain show banners are asset files matched by name patterns in a localized,
 * resolution-specific asset folder. Promo banners start from a slot code, which purchasable slot
 * types first replace with a code looked up by category in the show database. The banner rows for
 * that code are then shuffled, each row's purchased promo ID is queried for ad images, and a
 * banner is kept only when its image has a released local file.
 */
package com.syrivel.android.uicomponents.banner.model;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.domain.advertisment.BannerDto;
import com.syrivel.android.core.domain.advertisment.PromoSlotType;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.atouch.domain.ad.ImageQueryResultStrategy;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.domain.resource.ImageResource;
import com.syrivel.atouch.infrastructure.android.ad.ImageResourceProviderFactory;
import com.syrivel.atouch.infrastructure.android.factory.DisplayContextProviderFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowBannerDao {
    /**
     * Returns asset paths matching either home_header.png or logo-banner-*.png in the folder built
     * by getBannerFilePath.
     */
    public static List<String> findShowBanners(final Context context) {
        String bannerFilePath = getBannerFilePath(context);
        return FileUtils.findAssetsByWildCards(context, bannerFilePath, "home_header.png", "logo-banner-*.png");
    }

    private static String getBannerFilePath(final Context context) {
        String bannerFilePath = FileUtils.getLocalizedAssetDirPath(R.string.asset_show_banner_dir_path, context);
        // The localized path is a format string that receives the resolved screen resolution, so
        // each density reads its own folder.
        return String.format(bannerFilePath, DensityUtils.resolveResolution(context));
    }

    public static List<ShowPromoBanner> findPromoBanner(final Context context, final String promoSlotCode, final String categoryId) {

        final List<BannerDto> dtos = findSponsorizedHeaderByPromoSlotCode(context, resolvePromoSlotCode(context, promoSlotCode, categoryId));
        // Shuffling gives a new random banner order on each call.
        Collections.shuffle(dtos);
        ImageResourceProvider imageProvider = newImageProvider(context);
        List<ShowPromoBanner> banners = new ArrayList<ShowPromoBanner>();
        for (BannerDto dto : dtos) {
            ImageResourceQueryResult imageResourceQueryResult = imageProvider.queryAdImages(dto.purchasedPromoID);
            // Banners are appended only inside the strategy built below, so a row adds nothing
            // unless the query result runs it and a released file exists; the list can be empty
            // even when rows were found.
            imageResourceQueryResult.applyOnSuccessfullyResult(newBannerQueryResultProcessor(context, banners, dto));
        }
        return banners;
    }

    private static String resolvePromoSlotCode(final Context context, final String appDriverPromoId, final String categoryId) {
        PromoSlotType promoSlotType = PromoSlotType.fromAppDriverPromoId(appDriverPromoId);
        // Non-purchasable slots keep the given code; purchasable ones use the code found for the
        // category, with the slot type's database prefix as a prefix parameter.
        return promoSlotType.isPurchasable ? findBannerCodeByCategoryId(context, categoryId, promoSlotType) : appDriverPromoId;
    }

    private static String findBannerCodeByCategoryId(final Context context, final String categoryId, final PromoSlotType promoSlotType) {
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_promo_code_by_categoryid)
                .addStringParam(":category", categoryId)
                .addStringPrefixParam(":promoSlotType", promoSlotType.databasePrefix);

        return query.execForString();
    }

    private static List<BannerDto> findSponsorizedHeaderByPromoSlotCode(final Context context, final String id) {
        return SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_select_promo_banner)
                .addStringParam(":promoId", id).list(new SQLiteQuery.SqliteTemplate<BannerDto>() {
                    // The first three columns are read by position as slot ID, exhibitor ID and
                    // purchased promo ID, so the query's column order must match; smart_action is
                    // looked up by name.
                    public BannerDto execute(Cursor cursor) throws Exception {
                        BannerDto dto = new BannerDto();
                        dto.promoSlotID = cursor.getString(0);
                        dto.exhibitorId = cursor.getString(1);
                        dto.purchasedPromoID = cursor.getString(2);
                        dto.smartAction = cursor.getString(cursor.getColumnIndex("smart_action"));

                        return dto;
                    }
                });
    }

    /**
     * A fresh provider is built for each findPromoBanner call, from the plugin factory and a
     * display context for the current screen.
     */
    private static ImageResourceProvider newImageProvider(final Context context) {
        final ImageResourceProviderFactory imageResourceProviderFactory = PluginFactory.createImageResourceProviderFactory();
        final DisplayContextProviderFactory displayContextProviderFactory = new DisplayContextProviderFactory();
        final DisplayContextProvider androidScreenContext = displayContextProviderFactory.createScreenContext(context);
        return imageResourceProviderFactory.createBannerAdResourceProvider(androidScreenContext, context);
    }

    private static ImageQueryResultStrategy newBannerQueryResultProcessor(final Context context, final List<ShowPromoBanner> banners, final BannerDto dto) {
        return new ImageQueryResultStrategy() {
            public void processResult(ImageResource resource) {
                // The released copy is named by an MD5 hash of the image path, so the same path
                // always maps to the same local file name.
                final String condensedFileName = HashUtil.hashMD5(resource.getImagePath());
                final String releaseBannerFilePath = FileUtils.getReleasedFilePath(context, condensedFileName);
                // Images with no released file on disk are skipped.
                if (FileUtil.fileExist(releaseBannerFilePath)) {
                    String smartAction = dto.smartAction;
                    if (StringUtils.isNullOrEmpty(smartAction)) {
                        // Without a smart action the click goes to the exhibitor detail page;
                        // exhibitor 42 gives exhibitordetail/42.
                        smartAction = "exhibitordetail/" + dto.exhibitorId;
                    }
                    banners.add(new ShowPromoBanner(releaseBannerFilePath, smartAction, dto.purchasedPromoID));
                }

            }
        };
    }
}
