package com.syrivel.infrastructure.android.activity;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;

/**
 * The home screen: the page host showing the main page (main_page_id), or the page named by the
 * PAGE_KEY extra when one is given.
 */
public class HomeActivity extends PageFragmentActivity {

    @Override
    protected String getPageId() {
        String pageId = super.getPageId();
        return StringUtils.isNullOrEmpty(pageId) ? getString(R.string.main_page_id) : pageId;
    }
}
