package com.syrivel.android.uicomponents.banner.model;

/**
 * A purchased promo banner ready to show: its local image file, the smart action a tap runs, and
 * the promo id its statistics carry.
 */
public class ShowPromoBanner {

    private final String imagePath;
    private final String onClickSmartAction;
    private final String promoID;

    public ShowPromoBanner(final String imagePath, final String onClickSmartAction, final String promoID) {
        this.imagePath = imagePath;
        this.onClickSmartAction = onClickSmartAction;
        this.promoID = promoID;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getOnClickSmartAction() {
        return onClickSmartAction;
    }

    public String getPromoID() {
        return promoID;
    }
}
