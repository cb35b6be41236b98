package com.syrivel.android.core.domain.advertisment;

/**
 * One promotion of the show database: the slot it is shown in, the exhibitor it promotes, the
 * purchased promotion its images belong to and the smart action run on click (may be empty).
 */
public class BannerDto {
    public String promoSlotID;
    public String exhibitorId;
    public String purchasedPromoID;
    public String smartAction;
}
