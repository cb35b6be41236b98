/*
 * Describes, as an XML element read by the Simple XML framework, how to reformat the values of one
 * SQL column. validate fills a default platform and input pattern, and insists that a datetime
 * formatter names an output pattern or style. includeContext must run before format: it builds a
 * Locale.US input parser and an output formatter in the user's current locale. isNotGenerated
 * reports whether that step is still outstanding. format then parses each value with the input and
 * prints it with the output.
 */
package com.syrivel.android.infrastructure.content.formatter;

import android.content.Context;

import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.infrastructure.content.exception.DeserializationException;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;
import org.simpleframework.xml.core.Validate;

@Root
public class SqlFormatter {

    private static final String TYPE_DATE_TIME_FORMATTER = "datetime";
    private static final String SUBSTRING_DATE = "date";
    private static final String SUBSTRING_TIME = "time";
    private static final String SUBSTRING_SHORT = "short";
    private static final String SUBSTRING_LONG = "long";
    private static final String SUBSTRING_MEDIUM = "medium";

    @Attribute(name = "type")
    private String type;

    @Attribute(name = "column")
    private String column;

    /**
     * The annotation's empty value and validate both fall back to the pattern yyyy-MM-dd HH:mm:ss
     * when no input attribute is given.
     */
    @Attribute(name = "input", empty = "yyyy-MM-dd HH:mm:ss", required = false)
    private String inputFormat;

    @Attribute(name = "outputFormat", required = false)
    private String outputFormat;

    @Attribute(name = "outputStyle", required = false)
    private String outputStyle;

    @Attribute(name = "platform", empty = "all", required = false)
    private String platform;

    /**
     * Transient fields are not read from XML; they hold the formatters built by includeContext and
     * stay null until then.
     */
    @Transient
    private SimpleDateFormat input;
    @Transient
    private DateFormat output;

    @SuppressWarnings("unused")
    public SqlFormatter() {
    }

    public SqlFormatter(String column) {
        this.column = column;
    }

    @Validate
    public void validate() {
        if (platform == null) {
            platform = "all";
        }
        if (inputFormat == null) {
            inputFormat = "yyyy-MM-dd HH:mm:ss";
        }
        // Only a type equal to datetime, ignoring case, must name an output; other types may leave
        // both unset, and then output is never built.
        if (StringUtils.isNullOrEmpty(outputFormat) && StringUtils.isNullOrEmpty(outputStyle)) {
            if (type.equalsIgnoreCase(TYPE_DATE_TIME_FORMATTER)) {
                throw new DeserializationException("The formatter datetime requires at least one output, either format or style");
            }
        }
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getInputFormat() {
        return inputFormat;
    }

    public void setInputFormat(String inputFormat) {
        this.inputFormat = inputFormat;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
    }

    public String getOutputStyle() {
        return outputStyle;
    }

    public void setOutputStyle(String outputStyle) {
        this.outputStyle = outputStyle;
    }

    /**
     * True until includeContext has built both formatters, and it stays true if neither
     * outputFormat nor outputStyle is set.
     */
    public boolean isNotGenerated() {
        return input == null || output == null;
    }

    public void includeContext(Context context) {
        // inputFormat is null here only when validate never ran, for example after the column-only
        // constructor, and then the SQL date format from SimpleDateFormatCache is used.
        input = inputFormat != null ? new SimpleDateFormat(inputFormat, Locale.US) : SimpleDateFormatCache.getSQLDateFormat();
        // An explicit outputFormat pattern wins over outputStyle when both are given.
        if(outputFormat != null) {
            output = SimpleDateFormatCache.getSimpleDateFormat(outputFormat, LocaleService.getUserCurrentLocale(context));
        }
        else if (outputStyle != null) {
            output = getStyle(LocaleService.getUserCurrentLocale(context));
        }
    }

    /**
     * Date words are checked before time words, and short before medium before long, so
     * "datetime_short" yields a short date-only format because it contains both date and short. A
     * style naming no size, such as "date", falls back to medium date and time.
     */
    private DateFormat getStyle(Locale locale) {
        String lowerOutputStyle = outputStyle.toLowerCase();
        if (lowerOutputStyle.contains(SUBSTRING_DATE)) {
            if (lowerOutputStyle.contains(SUBSTRING_SHORT)) {
                return DateFormat.getDateInstance(DateFormat.SHORT, locale);
            } else if (lowerOutputStyle.contains(SUBSTRING_MEDIUM)) {
                return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
            } else if (lowerOutputStyle.contains(SUBSTRING_LONG)) {
                return DateFormat.getDateInstance(DateFormat.LONG, locale);
            }
        }
        if (lowerOutputStyle.contains(SUBSTRING_TIME)) {
            if (lowerOutputStyle.contains(SUBSTRING_SHORT)) {
                return DateFormat.getTimeInstance(DateFormat.SHORT, locale);
            } else if (lowerOutputStyle.contains(SUBSTRING_MEDIUM)) {
                return DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
            } else if (lowerOutputStyle.contains(SUBSTRING_LONG)) {
                return DateFormat.getTimeInstance(DateFormat.LONG, locale);
            }
        }
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
    }

    /**
     * Formatters compare equal when their columns match ignoring case, so collection lookups treat
     * two formatters for the same column as one; other objects fall back to Object.equals.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SqlFormatter ? column.equalsIgnoreCase(((SqlFormatter) o).column) : super.equals(o);
    }

    /**
     * Any failure returns the value as given: a value that does not match the input pattern, a
     * null value, or formatters never built.
     */
    public String format(String value) {
        try {
            Date parsedDate = input.parse(value);
            value = output.format(parsedDate);
        } catch (Exception e) {
            // values that cannot be parsed are returned unchanged
        }
        return value;
    }
}
