/*
 * Turns the SQL held in a list-view XML node into rows of entity objects for a paged list. Each
 * load reads the node's sql child and inserts an _id column alias. It then replaces the user, UTC
 * offset and here-and-now tokens and, for the near-me layout, the position tokens. It checks for
 * leftover tokens before appending LIMIT/OFFSET and running the query, and builds an entity from
 * each row by reflection, through a constructor that takes a Cursor. The group's type decides
 * whether headers show only a first letter, and the last rejected query is kept so its warning
 * dialog appears once.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;

import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractEntity;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.hereandnow.HereAndNowQueryUtil;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.suggestion.NearMeRangeResolver;
import com.syrivel.suggestion.map.MapConverter;
import com.syrivel.suggestion.map.MapConvertionRatio;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecyclerViewConverterUtils {

    /**
     * Rows per page; page n covers offsets n*50 to n*50+49, so page 2 starts at OFFSET 100.
     */
    public static final int PAGE_SIZE = 50;

    private Context context;
    private XMLNode node;
    private static final String USER_TOKEN = ":user";
    private static final String SHOW_UTC_OFFSET_TOKEN = ":editionUTCOffset";
    private static final String DEFAULT_HEADER_TYPE = "alpha";
    /**
     * Stays "alpha" unless the group node gives a non-empty type; isHeaderOnlyFirstLetter compares
     * against it.
     */
    private String typeOfHeader = DEFAULT_HEADER_TYPE;

    public RecyclerViewConverterUtils(Context context, XMLNode node) {
        this.context = context;
        this.node = node;
        // Reads the type attribute of groups/group under the node; an empty value keeps the alpha
        // default.
        String groupType = getGroup(node).getAttribute("type");
        if (StringUtils.isNotNullAndNotEmpty(groupType)) {
            setTypeOfHeader(groupType);
        }
    }

    /**
     * Builds a query with the group's sort fields appended as ORDER BY terms, and also resets the
     * header type from the group, here without the empty check the constructor applies.
     */
    private String getQueryFromXmlNode(XMLNode xmlNode) {
        String query;
        String rawQuery = getSQLRequest(xmlNode);
        query = getQuery(rawQuery);
        XMLNode group = getGroup(xmlNode);

        setTypeOfHeader(group.getAttribute("type"));

        List<XMLNode> orders = group.getChildNodesByTag("sort");
        // Takes the text after the last "order by " (9 characters) to learn which fields are
        // already sorted; with no ORDER BY, lastIndexOf gives -1 and the slice starts at index 8.
        String queryAfterOrderBy = query.substring(query.toLowerCase().lastIndexOf("order by ") + 9);
        String[] values = StringUtils.split(queryAfterOrderBy, " ");

        // With sort nodes present: when an ORDER BY exists and one of its words matches a sort
        // field a comma is added, and with no ORDER BY the clause is opened.
        if (!orders.isEmpty()) {
            if (isQueryHasWords(query, "order by")) {
                if (isOrdersAlreadyImplemented(values, orders)) {
                    query += ", ";
                }
            } else {
                query += " ORDER BY ";
            }
        }

        // Appends each sort field not already named after ORDER BY, matching case-insensitively; a
        // comma follows unless the field belongs to the last sort node, where the loop stops.
        for (XMLNode order : orders) {
            if (isOrderNotAlreadyImplemented(order, values)) {
                query += order.getAttribute("field");
                if (orders.indexOf(order) != orders.size() - 1) {
                    query += ", ";
                } else {
                    break;
                }
            }
        }
        return query;
    }

    /**
     * True when the order's field equals none of the words, ignoring case.
     */
    private boolean isOrderNotAlreadyImplemented(XMLNode order, String[] values) {
        for (String val : values) {
            if (order.getAttribute("field").toLowerCase().equals(val.toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any word equals any sort field, ignoring case.
     */
    private boolean isOrdersAlreadyImplemented(String[] values, List<XMLNode> orders) {
        for (String val : values) {
            for (XMLNode or : orders) {
                if (or.getAttribute("field").toLowerCase().equals(val.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The words are compiled as a regular expression and searched anywhere in the lower-cased
     * query, so they only match when given in lower case.
     */
    private boolean isQueryHasWords(String query, String words) {
        Pattern pattern = Pattern.compile(words);
        Matcher matcher = pattern.matcher(query.toLowerCase());
        return matcher.find();

    }

    /**
     * Eliminate from the value of header return the first word.. Ex. 'John Doe' return 'John'
     *
     * @param value- field associated to the header
     */
    public String getFirstWordOfValue(String value) {
        String[] values = StringUtils.split(value, " ");
        return values[0];
    }

    /**
     * Reads the content of the node's sql child and adds the _id alias before any token
     * replacement happens.
     */
    private String getSQLRequest(XMLNode rootXmlNode) {
        XMLNode sqlXMLNode = rootXmlNode.getUniqueChildNodesByTag("sql");
        String sqlRequest = sqlXMLNode.getContent();
        return addSpecificClauseNeededByCursorAdapter(sqlRequest);
    }

    private XMLNode getGroup(XMLNode rootXmlNode) {
        return rootXmlNode.getUniqueChildNodesByTag("groups").getUniqueChildNodesByTag("group");
    }

    /**
     * add id if needed, as expected by Android
     */
    private String addSpecificClauseNeededByCursorAdapter(String sqlRequest) {
        // Finds the table alias, after a space or comma, that precedes ".id" or a ".column AS id"
        // expression; both calls use the same pattern, one for the text and one for its position.
        String resolvedId = StringUtils.resolveMatchedCaseInsensitiveString(sqlRequest, "(?<=(\\s|,))[0-9a-zA-Z_-]*(?=(\\.id|\\..* AS id))");
        int firstIndexOfId = StringUtils.resolveFirstIndexOfCaseInsensitiveMatchedString(sqlRequest, "(?<=(\\s|,))[0-9a-zA-Z_-]*(?=(\\.id|\\..* AS id))");

        String idClause = resolvedId + ".id AS _id,";

        // With no qualified id, a bare " id," column is renamed in place instead; a query with
        // neither form comes back unchanged.
        if (firstIndexOfId == -1) { //not found
            return sqlRequest.replace(" id,", " id AS _id,");
        }

        // For "SELECT e.id, e.name FROM events e" the alias e is found at index 7, giving "SELECT
        // e.id AS _id,e.id, e.name FROM events e"; the original id column stays.
        return sqlRequest.substring(0, firstIndexOfId) + idClause + sqlRequest.substring(firstIndexOfId);
    }

    private String getQuery(String rawQuery) {
        return replaceCommonToken(context, rawQuery);
    }

    /**
     * Replaces here-and-now tokens first, then :user and :editionUTCOffset with quoted values so
     * they act as SQL string literals; both go through replaceAll, so the token names are regular
     * expressions.
     */
    private static String replaceCommonToken(Context context, String request) {
        return HereAndNowQueryUtil.replaceHereAndNowTokens(context, request)
                .replaceAll(USER_TOKEN, StringUtil.surroundWithQuotes(LoginService.getLoggedUserId(context)))
                .replaceAll(SHOW_UTC_OFFSET_TOKEN, StringUtil.surroundWithQuotes(ShowService.resolveShowUTCOffset(context)));
    }

    private void setTypeOfHeader(String typeOfHeader) {
        this.typeOfHeader = typeOfHeader;
    }

    private String getTypeOfHeader(String defaultValue) {
        return defaultValue;
    }

    /**
     * True only while the header type is exactly "alpha"; any other group type turns first-letter
     * headers off.
     */
    public boolean isHeaderOnlyFirstLetter() {
        return this.typeOfHeader.equals(DEFAULT_HEADER_TYPE);
    }

    /**
     * Fills the near-me tokens: :range with the resolved range as a whole number, :near with the
     * comma-joined close geozone ids from preferences, and :start_x/:start_y with the saved
     * position converted by the ratio for its floorplan.
     */
    private String modifyQueryWithNearMeParams(String query) {
        GeolocationPosition geoloc = MapPositionPersistentStorage.load(context);
        MapConvertionRatio mapConvertionRatio = new MapConverter(context).resolvePListToDatabaseConversionRatio(geoloc.getFloorplan());
        SherpaPreferences preferences = SherpaPreferences.open(context);

        String[] closeGeozoneIds = preferences.getStringArray("SUGGESTION_CLOSE_GEOZONE_IDS");
        String rangeToConsider  = Long.toString(new NearMeRangeResolver().resolve(context));
        query = query.replaceAll(":range", rangeToConsider);
        query = query.replace(":near", StringUtil.joinWithComma(closeGeozoneIds));

        query = query.replaceAll(":start_x", Float.toString(mapConvertionRatio.convertX(geoloc.getX())));
        query = query.replaceAll(":start_y", Float.toString(mapConvertionRatio.convertY(geoloc.getY())));

        return query;
    }

    /**
     * Loads one page of entities; page is zero-based, so page 0 returns rows 0 to 49.
     */
    public <T extends AbstractEntity> ArrayList<T> loadDataRows(Class<T> entityClass, boolean isNearMeLayout,
                                                                int page) {
        ArrayList<T> list = new ArrayList<>();
        String query = getSQLRequest(node);
        query = getQuery(query);
        // Near-me tokens must be filled before the leftover-token check, or :range and the others
        // would be reported as unsupported.
        if(isNearMeLayout) {
            query = modifyQueryWithNearMeParams(query);
        }

        // A query with leftover tokens is never run; the caller gets an empty list.
        if (hasUnknownParameters(query)) {
            return list;
        }

        Cursor c = null;

        query = paginateQuery(query, page);
        c = SQLiteQueryFactory.buildShowDataCursor(context, query);

        try {
            // The entity class must declare a constructor taking a Cursor; without one the lookup
            // throws, the error is logged and the empty list is returned.
            Constructor<T> ctor = entityClass.getDeclaredConstructor(Cursor.class);
            if (c.moveToFirst()) {
                do {
                    T entity  = ctor.newInstance(c);
                    list.add(entity);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // Any exception, including one thrown by an entity constructor part-way through, is
            // only logged, so the list may hold the rows built before it.
            Log.d("loadDataRows", String.valueOf(e.getMessage()));
        } finally {
            // Closes the cursor whether or not building entities failed.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return list;
    }

    /*
     *  pagination behavior
     */
    public <T extends AbstractEntity> T loadOneRow(Class<T> entityClass, boolean isNearMeLayout,
                                                   int position) {
        // Same pipeline as loadDataRows but fetches only the row at the zero-based position; the
        // result stays null when the query has leftover tokens, the position is past the end, or
        // building the entity fails.
        T entity = null;
        String rawQuery  = getSQLRequest(node);
        String query  = getQuery(rawQuery);


        if(isNearMeLayout) {
            query = modifyQueryWithNearMeParams(query);
        }

        if (hasUnknownParameters(query)) {
            return entity;
        }

        query = limitOneRow(query, position);
        Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(context, query);
        try {
            Constructor<T> ctor = entityClass.getDeclaredConstructor(Cursor.class);
            if (cursor.moveToFirst()) {
                entity = ctor.newInstance(cursor);
            }
        } catch (Exception e) {
            Log.d("loadDataRows", String.valueOf(e.getMessage()));
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return entity;
    }

    /**
     * add OFFSET and LIMIT clause to the SQL query
     *
     * @param query
     * @param page
     * @return
     */


    private String paginateQuery(String query, int page) {
        // Page 2 appends "\nLIMIT 50 OFFSET 100".
        return query + "\nLIMIT " + PAGE_SIZE + " OFFSET " + (page * PAGE_SIZE);
    }

    private String limitOneRow(String query, int position) {
        // Position 7 gives LIMIT 1 OFFSET 7, the eighth row.
        return query + "\nLIMIT " + 1 + " OFFSET " + (position);
    }

    /**
     * Logs the milliseconds elapsed since start, prefixed by message.
     */
    private void stop(long start, String message) {

        long stop = System.currentTimeMillis();
        long t = stop - start;
        Log.d("RecyclerViewQuery", message + " " + t);

    }

    /*
      The following field prevents the user from receiving multiple dialog for the same bad query
     */
    private String lastBadQuery="";

    /**
     * Analyze the query for orphaned tokens which haven't been successfully transformed.
     */
    private boolean hasUnknownParameters(final String query) {
        // Starts true so a query equal to the last rejected one is rejected again without a second
        // dialog.
        boolean errors = true;

        if(!lastBadQuery.equals(query)) {

            // Matches a colon followed by at least two word characters, digits and underscores
            // included, so ":ab" and ":start_x" count as leftover tokens but ":a" does not.
            Pattern pattern = Pattern.compile("(:\\w+)\\w+", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(query);

            List<String> items = new ArrayList<>();
            while (matcher.find()) {
                items.add(matcher.group());
            }
            errors = items.size() > 0;
            if (errors) {
                lastBadQuery = query;
                // Builds an HTML copy for the dialog: line breaks become <br> and each leftover
                // token is wrapped in red bold.
                String q = query.replace("\n", "<br>");
                for (String item : items) {
                    q = q.replace(item, "<font color='red'><b>" + item + "</b></font>");
                }

                final AlertDialog.Builder dialogBuilder = DialogBuilderFactory.newAlertDialogBuilder(context)
                        .setTitle("Unsupported parameters in SQL query")
                        .setMessage(Html.fromHtml(q))
                        .setCancelable(true)
                        .setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Hide dialog
                            }
                        })
                        .setNegativeButton("Copy to clipboard", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the raw query text, not the highlighted HTML.
                                ClipData clip = ClipData.newPlainText("Unsupported parameters in SQL query", query);
                                clipboard.setPrimaryClip(clip);
                            }
                        });

                ATouchApplication.runOnUiHandler(new Runnable() {
                    @Override
                    public void run() {
                        dialogBuilder.create().show();
                    }
                });
            }
        }
        return errors;
    }

}
