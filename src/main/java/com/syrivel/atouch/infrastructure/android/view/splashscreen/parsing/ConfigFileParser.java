/*
 * Reads the splash screen XML, whose file name comes from a string resource, once in the
 * constructor and keeps the results for the getters. A pull-parser loop visits each start tag. The
 * splashscreens tag supplies the progress indicator's bottom margin, and each splashscreen tag
 * adds an image name with its display time. Any exception ends the loop and is logged, and
 * whatever was parsed before it is kept.
 */
package com.syrivel.atouch.infrastructure.android.view.splashscreen.parsing;

import android.content.Context;
import android.util.Xml;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.common.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigFileParser {

    private static final String TAG_SPLASHSCREEN = "splashscreen";
    private static final String TAG_SPLASHSCREENS = "splashscreens";
    private static final String ATTR_IMAGE_FILE_NAME = "remoteFileName";
    private static final String ATTR_DISPLAY_TIME = "displayTime";
    private static final String ATTR_PROGRESSBAR_BOTTOM_MARGIN = "progressIndicatorBottomMarginInPercent";
    private static final String NAMESPACE = StringUtil.EMPTY_STRING;
    /**
     * Used when the margin attribute is missing or not a whole number. If no splashscreens tag
     * appears at all, the margin stays 0.
     */
    private static final int DEFAULT_MARGIN_BOTTOM_IN_PERCENT = 10;
    
    private int progressIndicatorBottomMarginInPercent;
    /**
     * LinkedHashMap keeps the images in document order; a repeated file name replaces its time but
     * keeps its first position.
     */
    private final HashMap<String, Integer> imageNamesAndIntervals = new LinkedHashMap<>();

    public ConfigFileParser(Context context) {
        parseConfig(context);
    }

    private String readConfigFile(Context context, String configXmlFileName) {
        return FileUtils.readReleaseFileContent(context, configXmlFileName);
    }

    public int getProgressIndicatorBottomMarginInPercent() {
        return progressIndicatorBottomMarginInPercent;
    }

    /**
     * Returns the internal map itself, so changes made by callers affect this parser.
     */
    public HashMap<String, Integer> getImageNamesAndIntervals() {
        return imageNamesAndIntervals;
    }

    private void parseConfig(Context context) {  
        String configXmlFileName = context.getString(R.string.config_xml_file_name);
        String configFileData = readConfigFile(context, configXmlFileName);
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(configFileData));
            // The parser starts at START_DOCUMENT, which is not a start tag, so the first
            // moveToNextTag call reaches the root element.
            while (!isEndDocument(parser)) {
                if (isStartTag(parser)) {
                    String tag = parser.getName();
                    if (TAG_SPLASHSCREENS.equals(tag)) {
                        String percentagePositionString = getAttribute(parser, ATTR_PROGRESSBAR_BOTTOM_MARGIN);
                        if (percentagePositionString == null) {
                            percentagePositionString = "";
                        }
                        try {
                            // " 15% " trims to "15%" and becomes 15. A missing attribute becomes
                            // "", which fails parsing and falls back to 10.
                            progressIndicatorBottomMarginInPercent = Integer.parseInt(percentagePositionString.trim().replace("%", ""));
                        } catch (Exception e) {
                            progressIndicatorBottomMarginInPercent = DEFAULT_MARGIN_BOTTOM_IN_PERCENT;
                        }
                    } else if (TAG_SPLASHSCREEN.equals(tag)) {
                        // A missing or non-numeric displayTime throws NumberFormatException, which
                        // the outer handler catches, so all later splashscreen tags are skipped. A
                        // missing remoteFileName is stored as a null key.
                        imageNamesAndIntervals.put(getAttribute(parser, ATTR_IMAGE_FILE_NAME), Integer.parseInt(getAttribute(parser, ATTR_DISPLAY_TIME)));
                    }
                }
                moveToNextTag(parser);
            }
        } catch (Exception e) {
            Logger.getLogger().w(ConfigFileParser.class, "Unable to extract splashscreen image from " + configXmlFileName, e);
        }
    }

    private boolean isEndDocument(XmlPullParser parser) throws XmlPullParserException {
        return parser.getEventType() == XmlPullParser.END_DOCUMENT;
    }

    private boolean isStartTag(XmlPullParser parser) throws XmlPullParserException {
        return parser.getEventType() == XmlPullParser.START_TAG;
    }

    private String getAttribute(XmlPullParser parser, String attribute) {
        return parser.getAttributeValue(NAMESPACE, attribute);
    }

    private void moveToNextTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Skips text and other events until the next start tag, end tag or end of document; the
        // body is empty because the update clause does the work.
        for (int next = parser.next(); (next != XmlPullParser.START_TAG && next != XmlPullParser.END_TAG && next != XmlPullParser.END_DOCUMENT); next = parser.next()) {
            ;
        }
    }
}
