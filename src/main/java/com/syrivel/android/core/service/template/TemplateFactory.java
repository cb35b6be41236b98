package com.syrivel.android.core.service.template;

import com.syrivel.atouch.infrastructure.js.JSBridgeTemplateEngineDecorator;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;

/**
 * This TemplateFactory Object allows developer to create a new Template object to be used by the TemplateService.
 * <p>
 * Use The ContentProvider methods to give the Template Service some content to compute.
 * Use The DataProvider methods to add a last minute data processor to modify the content fetched previously.
 * Use The TemplatingEngine methods to apply a template to the content obtain previously.
 *
 */
public class TemplateFactory {

    /**
     * Creates A Template engine that loads a template file through it's id set in argument.
     * templateID = myFile - reads the local file "myFile.template".
     *
     * @param templateID the localId
     * @return the content provider reading the local file
     */
    public static ContentProvider newContentFromFile(String templateID) {
        return new FileContentProvider(templateID + ".template");
    }

    /**
     * Creates A Template engine that loads an String.
     *
     * @param content data to copy into the template engine
     * @return the content provider with the given content
     */
    public static ContentProvider newContentFromString(String content) {
        return new StringContentProvider(content);
    }

    /**
     * Creates a data provider that provides the given String.
     *
     * @param content the data to provide
     * @return the Data provider
     */
    public static DataProvider newDataFromString(String content) {
        return new StringDataProvider(content);
    }

    /**
     * Fetch the content from the connector based on the template name
     *
     * @param templateID template's id
     *                   This name has to follow this format :
     *                   <item name="template_[my_chosen_name]" translatable="false">/templateFilePath.xml</item>
     * @return the data provider
     */
    static public DataProvider newSqlContentXml(String templateID) {
        return newSqlContentXml(templateID, "");
    }

    /**
     * Fetch the content from the connector based on the template name
     *
     * @param templateID  template's id
     * @param sqlArgument the argument apply on the query
     * @return the data provider
     */
    public static DataProvider newSqlContentXml(String templateID, String sqlArgument) {
        return new SqlDataProvider(templateID, sqlArgument);
    }

    /**
     * Instanciate a TemplatingEngine with a HTML template
     *
     * @param content the html content injected into the layout
     * @return the created Templating engine
     */
    public static TemplatingEngine newHTMLTemplate(String content) {
        return new HTMLTemplate(content);
    }

    /**
     * Instanciate a TemplatingEngine with a XSL template
     *
     * @param xslData xsl template data (content)
     * @param xmlData xml data file from used in conjunction with xsl (content)
     * @return the created templating engine
     */
    public static TemplatingEngine newXMLTemplate(String xslData, String xmlData) {
        return new XMLTemplate(xslData, xmlData);
    }

    public static TemplatingEngine newJSBridgTemplateEngineDecorator(final TemplatingEngine templateEngine, final BaseWebView webView,
                                                                     final TemplateDetail templateParameters) {
        return new JSBridgeTemplateEngineDecorator(templateEngine, webView, templateParameters);
    }
}
