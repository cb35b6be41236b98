/*
 * Looks up the SQL statement registered for a template ID through ContentXmlReader and, when the
 * lookup calls back, runs it with the stored argument via DataToXmlSerializer. The resulting XML
 * is wrapped in a byte stream and handed to the caller's DataProcessStrategy. Any failure,
 * including one thrown by the strategy itself, is logged and not passed on to the caller.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;
import android.util.Log;

import com.syrivel.android.infrastructure.content.DataToXmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * This Object automatically resolves the template ID to sql Statement and serializes the result into XML.
 *
 */
public class SqlDataProvider implements DataProvider {
    private String templateID;
    private String sqlArgument;

    public SqlDataProvider(String templateID, String sqlArgument) {
        this.templateID = templateID;
        this.sqlArgument = sqlArgument;
    }

    @Override
    public void getData(final Context context, final DataProcessStrategy strategy) {
        ContentXmlReader.findTemplate(context, templateID, new ContentXmlReader.ReaderStrategy() {
            @Override
            public void process(String templateSqlStatement) {
                InputStream input = null;
                try {
                    DataToXmlSerializer parser = new DataToXmlSerializer();
                    String xmlContent = parser.serializeIntoXml(context, templateSqlStatement, sqlArgument);
                    // getBytes() with no argument encodes with the platform default charset.
                    input = new ByteArrayInputStream(xmlContent.getBytes());
                    strategy.process(input);
                } catch (Exception e) {
                    // errors are logged
                    Log.e("SqlDataProvider", "Failed to provide data for template " + templateID, e);
                } finally {
                    // closeQuietly ignores a null stream, which is the case when serialization
                    // fails before the stream is created.
                    IOUtils.closeQuietly(input);
                }
            }
        });
    }
}
