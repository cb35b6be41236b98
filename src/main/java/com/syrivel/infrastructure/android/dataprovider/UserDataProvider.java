package com.syrivel.infrastructure.android.dataprovider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.domain.entity.userdata.IUserDataEntity;
import com.syrivel.domain.entity.userdata.RawUserData;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.entity.userdata.annotation.DataField.ColumnType;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Reads and writes the user data table of the show database (notes, short list, agenda,
 * shared locations...). Each entity is one row: its id is the row's sherpa key, its class and group
 * types fill the class and group_name columns, and its {@link DataField} fields fill the others.
 *
 * <p>Writes stamp update_dt (and create_dt, user_id on insert) so that the user data sync sends the
 * row. Deleting a row only sets its delete_dt: the row stays until the sync removes it, and the
 * lookups of this class skip it.</p>
 */
public class UserDataProvider {

    private static final String TAG = UserDataProvider.class.getSimpleName();

    static final String TABLE = "user_data";
    private static final String ORIGIN = "device-droid";

    private static final String SELECT_GROUP_NAME =
            "SELECT group_name FROM user_data WHERE sherpa_key = ? AND delete_dt IS NULL";
    private static final String SELECT_PL_STR4 =
            "SELECT pl_str4 FROM user_data WHERE sherpa_key = ? AND delete_dt IS NULL";
    private static final String SELECT_BY_TARGET =
            "SELECT * FROM user_data WHERE target_id = ? AND target_type = ? AND class = ? AND group_name = ?"
                    + " AND delete_dt IS NULL";
    private static final String SELECT_BY_SHERPA_KEY =
            "SELECT * FROM user_data WHERE sherpa_key = ? AND delete_dt IS NULL";
    private static final String WHERE_SHERPA_KEY = "sherpa_key = ?";
    private static final String WHERE_TARGET =
            "target_id = ? AND target_type = ? AND class = ? AND group_name = ? AND delete_dt IS NULL";

    /**
     * Receives the result of a lookup: the first entity found, or a call to onFail when nothing
     * matched.
     */
    public interface ResultStrategy<T> {
        void onSuccess(T entity);

        void onFail();
    }

    /**
     * Creates the empty entity each row is read into.
     */
    public interface IUserDataFactory extends UserDataFactory<IUserDataEntity> {
    }

    /**
     * Keeps (true) or skips (false) the row the cursor is on.
     */
    public interface IDataFilter {
        Boolean filter(Cursor currentRow);
    }

    /**
     * Runs a user data query and reads its rows into entities.
     */
    public static class UserDataQueryWrapper {

        private final SQLiteQuery query;

        public UserDataQueryWrapper(SQLiteQuery query) {
            this.query = query;
        }

        /**
         * Runs the query now; each row is read into an entity of the factory.
         */
        public <T extends IUserDataEntity> UserDataResult<T> execute(UserDataFactory<T> factory) {
            List<T> entities = new ArrayList<T>();
            Cursor cursor = query.execForCursor();
            try {
                while (cursor.moveToNext()) {
                    T entity = factory.create();
                    readRow(cursor, entity);
                    entities.add(entity);
                }
            } finally {
                cursor.close();
            }
            return new UserDataResult<T>(entities);
        }
    }

    /**
     * The entities read by a query.
     */
    public static class UserDataResult<T> {

        private final List<T> entities;

        UserDataResult(List<T> entities) {
            this.entities = entities;
        }

        /**
         * Hands the first entity to the strategy, or calls onFail when the query found none.
         */
        public void apply(ResultStrategy<T> strategy) {
            if (entities.isEmpty()) {
                strategy.onFail();
            } else {
                strategy.onSuccess(entities.get(0));
            }
        }
    }

    /**
     * Inserts the entity as a new row under a new sherpa key, which is also set as the entity id.
     *
     * @return the sherpa key of the new row
     */
    public static String insert(Context context, IUserDataEntity entity) {
        String sherpaKey = UUID.randomUUID().toString();
        String now = SQLiteQueryUtils.formatSQLDate(new Date());

        ContentValues values = toContentValues(entity);
        values.put(ColumnType.SHERPA_KEY.getColumnName(), sherpaKey);
        values.put(ColumnType.CLASS.getColumnName(), entity.getClassType());
        values.put(ColumnType.GROUP_NAME.getColumnName(), entity.getGroupType());
        values.put(ColumnType.USER_ID.getColumnName(), LoginService.getLoggedUserId(context));
        values.put(ColumnType.CREATE_DT.getColumnName(), now);
        values.put(ColumnType.UPDATE_DT.getColumnName(), now);
        values.put(ColumnType.CREATE_ORIGIN.getColumnName(), ORIGIN);
        values.put(ColumnType.UPDATE_ORIGIN.getColumnName(), ORIGIN);
        values.putNull(ColumnType.DELETE_DT.getColumnName());
        // The local row id is assigned by the database.
        values.remove(ColumnType.PARAM_USER_DATA_ID.getColumnName());

        getDatabase(context).insertOrThrow(TABLE, null, values);
        entity.setId(sherpaKey);
        return sherpaKey;
    }

    /**
     * Writes the entity fields into its row (found by the entity id).
     */
    public static void update(Context context, IUserDataEntity entity) {
        ContentValues values = toContentValues(entity);
        values.remove(ColumnType.SHERPA_KEY.getColumnName());
        values.remove(ColumnType.PARAM_USER_DATA_ID.getColumnName());
        values.put(ColumnType.CLASS.getColumnName(), entity.getClassType());
        values.put(ColumnType.GROUP_NAME.getColumnName(), entity.getGroupType());
        values.put(ColumnType.UPDATE_DT.getColumnName(), SQLiteQueryUtils.formatSQLDate(new Date()));
        values.put(ColumnType.UPDATE_ORIGIN.getColumnName(), ORIGIN);

        getDatabase(context).update(TABLE, values, WHERE_SHERPA_KEY, new String[] { entity.getId() });
    }

    public static void delete(Context context, IUserDataEntity entity) {
        delete(context, entity.getId());
    }

    /**
     * Marks the row with this sherpa key as deleted.
     */
    public static void delete(Context context, String sherpaKey) {
        getDatabase(context).update(TABLE, deletedValues(), WHERE_SHERPA_KEY, new String[] { sherpaKey });
    }

    /**
     * Marks as deleted every row of this class and group about the given target.
     */
    public static void delete(Context context, Integer targetId, String targetType, String classType, String groupName) {
        getDatabase(context).update(TABLE, deletedValues(), WHERE_TARGET,
                new String[] { String.valueOf(targetId), targetType, classType, groupName });
    }

    /**
     * True when a row of this class and group exists about the given target.
     */
    public static boolean containUserData(Context context, Integer targetId, TargetType targetType, String classType, String groupName) {
        Cursor cursor = queryByTarget(context, targetId, targetType, classType, groupName);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * True when a row of the entity's class and group exists about the given target.
     */
    public static boolean containUserData(Context context, Integer targetId, TargetType targetType, IUserDataEntity entity) {
        return containUserData(context, targetId, targetType, entity.getClassType(), entity.getGroupType());
    }

    /**
     * Reads the first row of the entity's class and group about the given target into entity.
     * The entity is left as it is when there is no such row.
     */
    public static void getEntityByTarget(Context context, Integer targetId, TargetType targetType, IUserDataEntity entity) {
        Cursor cursor = queryByTarget(context, targetId, targetType, entity.getClassType(), entity.getGroupType());
        try {
            if (cursor.moveToFirst()) {
                readRow(cursor, entity);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads the row with this sherpa key into entity. The entity is left as it is when there is
     * no such row.
     */
    public static void getEntityBySherpaKey(Context context, String sherpaKey, IUserDataEntity entity) {
        Cursor cursor = getDatabase(context).rawQuery(SELECT_BY_SHERPA_KEY, new String[] { nullToEmpty(sherpaKey) });
        try {
            if (cursor.moveToFirst()) {
                readRow(cursor, entity);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the group of the row with this sherpa key, or "" when there is no such row
     */
    public static String getGroupName(Context context, String sherpaKey) {
        String groupName = readString(context, SELECT_GROUP_NAME, sherpaKey);
        return groupName == null ? "" : groupName;
    }

    /**
     * @return the pl_str4 column of the row with this sherpa key, or null
     */
    public static String getPlstr4(Context context, String sherpaKey) {
        return readString(context, SELECT_PL_STR4, sherpaKey);
    }

    /**
     * Adds to entities every row about the given target that has the class and group of the
     * factory's entities and that the filter keeps, in the database order.
     */
    @SuppressWarnings("unchecked")
    public static <T> void getEntitiesByTarget(Context context, Integer targetId, TargetType targetType, List<T> entities,
            IUserDataFactory factory, IDataFilter filter) {
        IUserDataEntity prototype = factory.create();
        Cursor cursor = queryByTarget(context, targetId, targetType, prototype.getClassType(), prototype.getGroupType());
        readRows(cursor, (List<Object>) entities, factory, filter);
    }

    /**
     * Runs the query and adds to entities every row that the filter keeps, in the query order.
     */
    @SuppressWarnings("unchecked")
    public static <T> void getEntities(Context context, SQLiteQuery query, List<T> entities, IUserDataFactory factory,
            IDataFilter filter) {
        readRows(query.execForCursor(), (List<Object>) entities, factory, filter);
    }

    /**
     * A query on the given SQL (with its ":where" placeholder) filtered on every field that the
     * raw entity gives, and on the user.
     */
    public static UserDataQuery queryFromEntity(Context context, RawUserData entity, String userId, String sql) {
        UserDataQuery query = UserDataQuery.newQuery(context, sql);
        for (Field field : dataFields(entity.getClass())) {
            ColumnType column = field.getAnnotation(DataField.class).column();
            Object value = getFieldValue(field, entity);
            if (value == null || column == ColumnType.USER_ID) {
                continue;
            }
            if (column == ColumnType.CLASS) {
                query.forClass(value.toString());
            } else if (column == ColumnType.GROUP_NAME) {
                query.andGroupName(value.toString());
            } else if (value instanceof Integer) {
                query.filter(column, ((Integer) value).intValue());
            } else {
                query.filter(column, value.toString());
            }
        }
        return query.filter(ColumnType.USER_ID, userId);
    }

    /**
     * A query for the row with this sherpa key.
     */
    public static UserDataQueryWrapper queryBySherpaKey(Context context, String sherpaKey) {
        SQLiteQuery query = UserDataQuery.newQuery(context).filter(ColumnType.SHERPA_KEY, sherpaKey).execute();
        return new UserDataQueryWrapper(query);
    }

    private static Cursor queryByTarget(Context context, Integer targetId, TargetType targetType, String classType, String groupName) {
        return getDatabase(context).rawQuery(SELECT_BY_TARGET, new String[] { String.valueOf(targetId),
                targetType == null ? "" : targetType.toString(), nullToEmpty(classType), nullToEmpty(groupName) });
    }

    private static void readRows(Cursor cursor, List<Object> entities, IUserDataFactory factory, IDataFilter filter) {
        try {
            while (cursor.moveToNext()) {
                if (Boolean.TRUE.equals(filter.filter(cursor))) {
                    IUserDataEntity entity = factory.create();
                    readRow(cursor, entity);
                    entities.add(entity);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private static String readString(Context context, String sql, String sherpaKey) {
        Cursor cursor = getDatabase(context).rawQuery(sql, new String[] { nullToEmpty(sherpaKey) });
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static ContentValues deletedValues() {
        String now = SQLiteQueryUtils.formatSQLDate(new Date());
        ContentValues values = new ContentValues();
        values.put(ColumnType.DELETE_DT.getColumnName(), now);
        values.put(ColumnType.UPDATE_DT.getColumnName(), now);
        values.put(ColumnType.DELETE_ORIGIN.getColumnName(), ORIGIN);
        return values;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    private static SQLiteDatabase getDatabase(Context context) {
        return DataProviderFactory.getShowDatabase(context).getWritableDatabase();
    }

    /**
     * The {@link DataField} fields of the class and of its superclasses.
     */
    private static List<Field> dataFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (field.isAnnotationPresent(DataField.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object getFieldValue(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read field " + field.getName(), e);
        }
    }

    static ContentValues toContentValues(IUserDataEntity entity) {
        ContentValues values = new ContentValues();
        for (Field field : dataFields(entity.getClass())) {
            String column = field.getAnnotation(DataField.class).column().getColumnName();
            Object value = getFieldValue(field, entity);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof String) {
                values.put(column, (String) value);
            } else if (value instanceof Integer) {
                values.put(column, (Integer) value);
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else if (value instanceof Boolean) {
                values.put(column, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(column, SQLiteQueryUtils.formatSQLDate((Date) value));
            } else {
                // Enums are stored through toString, which gives their stored value.
                String text = value.toString();
                if (text == null) {
                    values.putNull(column);
                } else {
                    values.put(column, text);
                }
            }
        }
        return values;
    }

    /**
     * Fills the entity from the row the cursor is on. Columns absent from the cursor leave their
     * field unchanged.
     */
    static void readRow(Cursor cursor, IUserDataEntity entity) {
        for (Field field : dataFields(entity.getClass())) {
            String column = field.getAnnotation(DataField.class).column().getColumnName();
            int index = cursor.getColumnIndex(column);
            if (index == -1) {
                continue;
            }
            try {
                Object value = readValue(cursor, index, field.getType());
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(entity, value);
                }
            } catch (Exception e) {
                Log.e(TAG, "Cannot read column " + column + " into " + field.getName(), e);
            }
        }
        int keyIndex = cursor.getColumnIndex(ColumnType.SHERPA_KEY.getColumnName());
        if (keyIndex != -1) {
            entity.setId(cursor.getString(keyIndex));
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) throws Exception {
        boolean isNull = cursor.isNull(index);
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == Integer.class || type == int.class) {
            return isNull ? null : Integer.valueOf(cursor.getInt(index));
        } else if (type == Long.class || type == long.class) {
            return isNull ? null : Long.valueOf(cursor.getLong(index));
        } else if (type == Boolean.class || type == boolean.class) {
            return isNull ? null : Boolean.valueOf(cursor.getInt(index) != 0);
        } else if (type == Date.class) {
            return isNull ? null : SQLiteQueryUtils.parseDateTime(cursor.getString(index), null);
        } else if (type.isEnum()) {
            return readEnum(type, isNull ? null : cursor.getString(index));
        }
        return null;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object readEnum(Class<?> type, String value) {
        try {
            Method fromString = type.getMethod("fromString", String.class);
            if (Modifier.isStatic(fromString.getModifiers())) {
                return fromString.invoke(null, value);
            }
        } catch (NoSuchMethodException e) {
            // Falls back to the constant name.
        } catch (Exception e) {
            return null;
        }
        return value == null ? null : Enum.valueOf((Class<? extends Enum>) type, value);
    }
}
