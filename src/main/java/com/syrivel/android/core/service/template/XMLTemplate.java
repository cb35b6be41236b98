package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

/**
 * The implementation of the XML templating engine. It replaces a given html input stream into a template XML file.
 *
 */
public class XMLTemplate implements TemplatingEngine {

    private static final Logger LOGGER = Logger.getLogger();

    private InputStream mXslData;
    private InputStream mXmlData;

    /**
     * Constructor
     */
    public XMLTemplate(String xsl, String xml) {
        this(new ByteArrayInputStream(xsl.getBytes()), new ByteArrayInputStream(xml.getBytes()));
    }

    /**
     * Constructor
     */
    public XMLTemplate(InputStream xsl, InputStream xml) {
        mXslData = xsl;
        mXmlData = xml;
    }

    @Override
    public String generateContent(Context context) {
        String result = null;
        try {
            Source templateXslt = buildInputSource(mXslData, "file://");
            mXslData = null;
            Source templateXmlData = buildInputSource(mXmlData);
            mXmlData = null;

            Transformer makeupTransformer = buildXsltTransformer(templateXslt);
            includeXmlAttribute(context, makeupTransformer);

            // Result string html : [executed request transformation] with 'template;
            StreamResult html = new StreamResult(new StringWriter());
            makeupTransformer.transform(templateXmlData, html);
            String rawString = html.getWriter().toString();

            rawString = deleteAllSquaresAtTheBeginingOfHREFLink(rawString);
            rawString = replaceAllDownloadedFilesPathByAndroidFilePath(context, rawString);
            rawString = replaceAllAssetsPathByAndroidAssetsPath(rawString);
            rawString = replaceStaticImagesPath(context, rawString);

            result = StringUtils.unescapeHTML(rawString);
        } catch (OutOfMemoryError | Exception e) {
            LOGGER.e(XMLTemplate.class, e.getMessage(), e);
            result = "";
        }

        return result;
    }

    /**
     * Includes the xml attributes to the transform action.
     *
     * @param context          the context from whom retrieve data
     * @param makeupTransformer the transformer to be modified
     */
    private void includeXmlAttribute(final Context context, final Transformer makeupTransformer) {
        final String ressourcesRootNode = "resourceRoot";
        final String ressourcesRootLocation = "assets/" + DensityUtils.getScreenDensityAsString(context) + "/";
        makeupTransformer.setParameter(ressourcesRootNode, ressourcesRootLocation);
    }

    private Transformer buildXsltTransformer(Source templateXslt) throws Exception {
        TransformerFactory makeupTransformerFactory = TransformerFactory.newInstance();
        return makeupTransformerFactory.newTransformer(templateXslt);
    }

    /**
     * Build HTML with : ExecutionRequest.html(xml) with ressourcesHTMLTemplate (xslt)
     *
     * @return InputSource
     */
    private Source buildInputSource(InputStream templateSqlData, String systemId) {
        InputSource inputSource = new InputSource();
        inputSource.setEncoding("UTF-8");
        inputSource.setByteStream(templateSqlData);
        SAXSource saxSource = new SAXSource(inputSource);
        if (systemId != null) {
            saxSource.setSystemId(systemId);
        }
        return saxSource;
    }

    private Source buildInputSource(InputStream templateSqlData) {
        return buildInputSource(templateSqlData, null);
    }

    /**
     * deleteAllSquaresAtTheBeginingOfHREFLink
     * This method delete all '#' that is at the begining of a link in a html string
     * Exemple :
     * -------------------
     * Input   : <a href="#/my_href_link"></a>
     * Output  : <a href="/my_href_link"></a>
     */
    private String deleteAllSquaresAtTheBeginingOfHREFLink(String rawString) {
        final String specialHref = "(?<=(href=\"))#";
        return rawString.replaceAll(specialHref, "");
    }

    /**
     * replaceAllDownloadedFilesPathByAndroidFilePath
     * <p/>
     * This method replaces all relative image file paths presents into the html content by an Android file path (/data/data/...)
     * These files are located in the internal memory of the application
     * <p/>
     * Input HTML: <img src="foo.jpg"></img>
     * Ouput HTML: <img src="/data/data/[package]/files/foo.jpg"></img>
     */
    private String replaceAllDownloadedFilesPathByAndroidFilePath(Context context, String rawString) {
        final String packageIDRequestWithMoreThan4IdentifierRegEx = "(?<=\\ssrc=)\\\"(?!(assets)|(http))/?(?=([a-zA-Z0-9-_]*\\.(jpg|JPG|Jpg|JPg|jPg|jpG|jPG|JpG|png|PNG|Png|PNg|pNG|pnG|pNG|PnG|gif|GIF|Gif|GIf|gIF|giF|gIF|GiF)\\\"))";
        String fileProperties = context.getFilesDir().getAbsolutePath() + File.separator;
        return rawString.replaceAll(packageIDRequestWithMoreThan4IdentifierRegEx, "\"" + fileProperties);
    }

    private String replaceStaticImagesPath(Context context, String rawString) {
        String resource_url = context.getString(R.string.ressource_url);
        final String staticImageSelection = "(?<=\\ssrc=\")/public/var/";
        return rawString.replaceAll(staticImageSelection, resource_url);
    }


    /**
     * replaceAllAssetsPathByAndroidAssetsPath
     * This method replaces all assets file path detected into the html code by an Android assets path
     * This 'internal' assets files identify by 'assets/' located into the assets folder of the application
     * <p/>
     * Input HTML: <img src="assets/table_voyage/background.jpg">""</img>
     * Ouput HTML: <img src="file:///android_asset/table_voyage/background.jpg">""</img>
     */
    private String replaceAllAssetsPathByAndroidAssetsPath(String rawString) {
        final String assetsFilePathRegEx = "assets/";
        return rawString.replaceAll(assetsFilePathRegEx, "file:///android_asset/");
    }

}
