package com.syrivel.webservice.core.request.activtouch.url;

/**
 * URL of a campaign upload: the campaign URL with the user id and locale added. A campaign URL
 * without a scheme is taken relative to the server root.
 */
public class ShowCampaignUploadUrlBuilder {

    private final String baseUrl;
    private String campaignUrl;
    private String userId;
    private String locale;

    ShowCampaignUploadUrlBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public ShowCampaignUploadUrlBuilder campaignUrl(String campaignUrl) {
        this.campaignUrl = campaignUrl;
        return this;
    }

    public ShowCampaignUploadUrlBuilder userId(String userId) {
        this.userId = userId;
        return this;
    }

    public ShowCampaignUploadUrlBuilder locale(String locale) {
        this.locale = locale;
        return this;
    }

    public String build() {
        if (campaignUrl == null) {
            throw new IllegalStateException("No campaign url");
        }
        String url = hasScheme(campaignUrl) ? campaignUrl : RequestUrlBuilderFactory.join(baseUrl, campaignUrl);

        return new RequestUrlBuilder(url)
                .param("userId", userId)
                .param("locale", locale)
                .build();
    }

    private static boolean hasScheme(String url) {
        String lowerCaseUrl = url.toLowerCase();
        return lowerCaseUrl.startsWith("http://") || lowerCaseUrl.startsWith("https://");
    }
}
