package com.syrivel.android.infrastructure.content;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.android.infrastructure.content.formatter.SqlFormatter;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Turns the SQL queries of a template entry of the contents file into the XML data its template is
 * applied to.
 * <p>
 * The contents file (R.string.shared_content_file_name in the release folder) lists one entry per
 * template:
 * <pre>
 * &lt;contents&gt;
 *     &lt;content id="exhibitorDetail" type="xslt"&gt;
 *         &lt;sql name="exhibitor"&gt;&lt;query&gt;SELECT name, booth FROM exhibitor WHERE id = :id&lt;/query&gt;&lt;/sql&gt;
 *     &lt;/content&gt;
 * &lt;/contents&gt;
 * </pre>
 * Each query runs on the show database with {@code :id} bound to the entity shown and
 * {@code :user} to the logged user. The result is
 * {@code <data id="exhibitorDetail"><exhibitor><row><name>..</name><booth>..</booth></row></exhibitor></data>}:
 * one element per query, one {@code row} per result row, one element per column (an SQL NULL
 * gives an empty element). Column values go through the formatters declared for their column.
 */
public class DataToXmlSerializer {

    private static final String CONTENT_TAG = "content";
    private static final String ID_ATTRIBUTE = "id";
    private static final String DATA_TAG = "data";
    private static final String ROW_TAG = "row";
    private static final String ID_TOKEN = ":id";
    private static final String USER_TOKEN = ":user";

    /**
     * The queries of a content entry; the other parts of the entry are read by {@link Content}.
     */
    @Root(name = CONTENT_TAG, strict = false)
    static class ContentQueries {
        @ElementList(entry = "sql", inline = true, required = false)
        private List<SqlData> queries;
    }

    /**
     * @return true when the contents file of the release folder has an entry for the template
     */
    public static boolean isContentIncluded(Context context, String templateName) {
        String contentsFileName = context.getString(R.string.shared_content_file_name);
        String allContents = FileUtils.readReleaseFileContent(context, contentsFileName);
        return locateContent(templateName, allContents).length() > 0;
    }

    /**
     * @param templateName the id of the entry
     * @param allContents  the text of the whole contents file
     * @return the {@code <content>} element whose id is the template name, as XML text, or "" when
     * there is none or the file cannot be read
     */
    public static String locateContent(String templateName, String allContents) {
        if (templateName == null || allContents == null || allContents.trim().length() == 0) {
            return "";
        }
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(allContents)));
            NodeList contents = document.getElementsByTagName(CONTENT_TAG);
            for (int i = 0; i < contents.getLength(); i++) {
                Element content = (Element) contents.item(i);
                if (templateName.equals(content.getAttribute(ID_ATTRIBUTE))) {
                    return toXml(content);
                }
            }
        } catch (Exception e) {
            Logger.getLogger().w(DataToXmlSerializer.class, "Cannot read the contents file", e);
        }
        return "";
    }

    private static String toXml(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(element), new StreamResult(writer));
        return writer.toString();
    }

    /**
     * Runs the queries of the entry and writes their rows as XML.
     *
     * @param content     the {@code <content>} element of the template (see {@link #locateContent})
     * @param sqlArgument the value bound to {@code :id}
     * @throws Exception when the entry is not valid or a query fails
     */
    public String serializeIntoXml(Context context, String content, String sqlArgument) throws Exception {
        Persister persister = new Persister();
        Content contentEntry = persister.read(Content.class, content, false);
        ContentQueries queries = persister.read(ContentQueries.class, content, false);

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append('<').append(DATA_TAG).append(' ').append(ID_ATTRIBUTE).append("=\"")
                .append(escape(contentEntry.getContentId())).append("\">");
        if (queries.queries != null) {
            String userId = LoginService.getLoggedUserId(context);
            for (SqlData query : queries.queries) {
                appendQueryResult(context, xml, query, sqlArgument, userId);
            }
        }
        xml.append("</").append(DATA_TAG).append('>');
        return xml.toString();
    }

    private void appendQueryResult(Context context, StringBuilder xml, SqlData query, String sqlArgument, String userId) {
        List<SqlFormatter> formatters = query.getFormatters();
        for (SqlFormatter formatter : formatters) {
            formatter.includeContext(context);
        }

        String element = toElementName(query.getName());
        xml.append('<').append(element).append('>');
        Cursor cursor = SQLiteQueryFactory.buildShowDataQuery(context, query.getQuery())
                .addStringParam(ID_TOKEN, sqlArgument)
                .addStringParam(USER_TOKEN, userId)
                .execForCursor();
        try {
            String[] columns = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                xml.append('<').append(ROW_TAG).append('>');
                for (int i = 0; i < columns.length; i++) {
                    String column = toElementName(columns[i]);
                    String value = cursor.isNull(i) ? null : format(formatters, columns[i], cursor.getString(i));
                    if (value == null) {
                        xml.append('<').append(column).append("/>");
                    } else {
                        xml.append('<').append(column).append('>').append(escape(value))
                                .append("</").append(column).append('>');
                    }
                }
                xml.append("</").append(ROW_TAG).append('>');
            }
        } finally {
            cursor.close();
        }
        xml.append("</").append(element).append('>');
    }

    private static String format(List<SqlFormatter> formatters, String column, String value) {
        int index = formatters.indexOf(new SqlFormatter(column));
        if (index < 0) {
            return value;
        }
        SqlFormatter formatter = formatters.get(index);
        return formatter.isNotGenerated() ? value : formatter.format(value);
    }

    /**
     * Makes a valid XML element name of a column or query name: characters other than letters,
     * digits, '_', '-' and '.' become '_', and a name not starting with a letter or '_' gets a '_'
     * in front. For example "count(*)" gives "count___".
     */
    private static String toElementName(String name) {
        StringBuilder result = new StringBuilder(name.length() + 1);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean allowed = Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
            result.append(allowed ? c : '_');
        }
        if (result.length() == 0 || !(Character.isLetter(result.charAt(0)) || result.charAt(0) == '_')) {
            result.insert(0, '_');
        }
        return result.toString();
    }

    /**
     * Escapes the XML special characters and drops the characters XML 1.0 does not allow.
     */
    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '<':
                    result.append("&lt;");
                    break;
                case '>':
                    result.append("&gt;");
                    break;
                case '&':
                    result.append("&amp;");
                    break;
                case '"':
                    result.append("&quot;");
                    break;
                case '\'':
                    result.append("&apos;");
                    break;
                default:
                    if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
                        result.append(c);
                    }
            }
        }
        return result.toString();
    }
}
