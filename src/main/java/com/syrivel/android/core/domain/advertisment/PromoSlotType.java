package com.syrivel.android.core.domain.advertisment;

/**
 * The kinds of promotion slots. A page names its slot with a promo id:
 * <ul>
 * <li>{@code categoryBanner}: a purchasable banner; the promo code is looked up for the category
 * shown, among the codes starting with "CATEGORY_";</li>
 * <li>{@code fullPageAd}: a full-page ad, promo codes starting with "FULLPAGE_";</li>
 * <li>any other id is itself the promo code of a banner.</li>
 * </ul>
 */
public enum PromoSlotType {
    CATEGORY_BANNER("categoryBanner", true, "CATEGORY_"),
    FULL_PAGE_AD("fullPageAd", false, "FULLPAGE_"),
    BANNER("", false, "");

    /**
     * True when the promo code depends on the category shown.
     */
    public final boolean isPurchasable;

    /**
     * The start of the promo codes of this kind in the show database.
     */
    public final String databasePrefix;

    private final String appDriverPromoId;

    PromoSlotType(String appDriverPromoId, boolean isPurchasable, String databasePrefix) {
        this.appDriverPromoId = appDriverPromoId;
        this.isPurchasable = isPurchasable;
        this.databasePrefix = databasePrefix;
    }

    /**
     * @param appDriverPromoId the promoId attribute of the page, matched ignoring case
     * @return its slot type, {@link #BANNER} for a plain promo code
     */
    public static PromoSlotType fromAppDriverPromoId(String appDriverPromoId) {
        for (PromoSlotType type : values()) {
            if (type.appDriverPromoId.length() > 0 && type.appDriverPromoId.equalsIgnoreCase(appDriverPromoId)) {
                return type;
            }
        }
        return BANNER;
    }
}
