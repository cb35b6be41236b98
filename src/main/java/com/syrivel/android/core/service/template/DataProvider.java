package com.syrivel.android.core.service.template;

import android.content.Context;

import java.io.InputStream;

/**
 * Gives the data (XML) a template is applied to.
 */
public interface DataProvider {

    /**
     * Receives the data once it is available.
     */
    interface DataProcessStrategy {
        /**
         * @param data the data; the provider closes it once this method returns
         */
        void process(InputStream data);
    }

    /**
     * Fetches the data and hands it to the strategy. The strategy is not called when there is no
     * data.
     */
    void getData(Context context, DataProcessStrategy strategy);
}
