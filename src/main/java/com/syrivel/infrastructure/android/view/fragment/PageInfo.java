package com.syrivel.infrastructure.android.view.fragment;

/**
 * Immutable data for one slideView entry. id becomes the fragment id, pageName the page id to
 * load, plus the parameter and title.
 */
class PageInfo {
    private final String pageName;
    private final String parameter;
    private final String title;
    private final String id;

    public static PageInfo newPageInfo(String id, String pageName, String parameter, String title) {
        return new PageInfo(id, pageName, parameter, title);
    }

    public PageInfo(String id, String pageName, String parameter, String title) {
        this.pageName = pageName;
        this.parameter = parameter;
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getPageName() {
        return pageName;
    }

    public String getParameter() {
        return parameter;
    }

    public String getId() {
        return id;
    }
}
