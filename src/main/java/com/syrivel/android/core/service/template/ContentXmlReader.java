package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;

/**
 * Finds the entry of a template in the shared contents file of the release folder
 * (R.string.shared_content_file_name, contents.xml).
 */
class ContentXmlReader {

    /**
     * Receives the entry of the template.
     */
    interface ReaderStrategy {
        /**
         * @param templateSqlStatement the {@code <content>} element of the template, with the SQL
         *                             statements that give its data
         */
        void process(String templateSqlStatement);
    }

    private ContentXmlReader() {
    }

    /**
     * Calls the strategy with the entry of the template; it is not called when the contents file
     * has no entry with this id.
     */
    static void findTemplate(Context context, String templateId, ReaderStrategy strategy) {
        String contentsFileName = context.getString(R.string.shared_content_file_name);
        String allContents = FileUtils.readReleaseFileContent(context, contentsFileName);
        String content = DataToXmlSerializer.locateContent(templateId, allContents);
        if (content.length() > 0) {
            strategy.process(content);
        }
    }
}
