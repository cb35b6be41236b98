package com.syrivel.android.infrastructure.content;

import com.syrivel.android.infrastructure.content.formatter.SqlFormatter;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One SQL query of a content entry, with the formatters of its columns:
 * <pre>
 * &lt;sql name="sessions"&gt;
 *     &lt;query&gt;SELECT name, startTime FROM session WHERE exhibitor_id = :id&lt;/query&gt;
 *     &lt;formatter type="datetime" column="startTime" outputStyle="datetime_short"/&gt;
 * &lt;/sql&gt;
 * </pre>
 * The name is the element its rows are written under.
 */
@Root(name = "sql", strict = false)
public class SqlData {

    private static final String DEFAULT_NAME = "result";

    @Attribute(name = "name", required = false)
    private String name;

    @Element(name = "query", data = true)
    private String query;

    @ElementList(entry = "formatter", inline = true, required = false)
    private List<SqlFormatter> formatters;

    public String getName() {
        return name == null || name.length() == 0 ? DEFAULT_NAME : name;
    }

    public String getQuery() {
        return query;
    }

    /**
     * @return the formatters, empty when none is declared
     */
    public List<SqlFormatter> getFormatters() {
        return formatters == null ? new ArrayList<SqlFormatter>() : formatters;
    }
}
