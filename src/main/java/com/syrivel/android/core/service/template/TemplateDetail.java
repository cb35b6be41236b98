/*
 * Holds a template ID, a page parameter and a bridge argument for one template request, set once
 * at construction. It has no setters, so a caller only reads the values back.
 */
package com.syrivel.android.core.service.template;

/**
 * This class maintains all the informations related to the required data.
 *
 */
public class TemplateDetail {

    private String templateID;
    private String pageParameter;
    private String bridgeArgument;

    /**
     * Public entry point, because the constructor is package-private.
     */
    public static TemplateDetail newTemplateDetail(String templateID, String pageParameter, String bridgeArgument) {
        return new TemplateDetail(templateID, pageParameter, bridgeArgument);
    }

    TemplateDetail(String templateID, String pageParameter, String bridgeArgument) {
        this.templateID = templateID;
        this.pageParameter = pageParameter;
        this.bridgeArgument = bridgeArgument;
    }

    public String getTemplateID() {
        return templateID;
    }

    public String getPageParameter() {
        return pageParameter;
    }

    public String getBridgeArgument() {
        return bridgeArgument;
    }

}
