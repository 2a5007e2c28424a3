/*
 * Maps entity classes to SQLite tables by reflection. Every public call goes through table(),
 * which creates a class's table once per open(). columns() caches each class's stored fields, and
 * save, update and query read and write those fields.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The engine of the LitePal stand-in. A class maps to a table of its simple name; its fields,
 * inherited ones included, to columns: numbers, text, booleans, dates, and lists of those (kept as
 * JSON text). Fields of other types (lists of entities, objects) are not stored. A field named id
 * is the row id: given on insert, read back on load. Values always go in as SQL parameters.
 */
public final class Orm {
    private static final Set<Class<?>> BASIC = new HashSet<>(Arrays.<Class<?>>asList(
            String.class, Integer.class, Long.class, Short.class, Byte.class, Boolean.class,
            Float.class, Double.class, Character.class, Date.class));
    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();
    private static final Set<Class<?>> CREATED = new HashSet<>();
    private static SQLiteDatabase db;

    private Orm() {
    }

    public static synchronized void open(Context context) {
        // The database file is always litepal.db here, whereas LitePal takes the database name,
        // version and mapped classes from litepal.xml.
        db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        CREATED.clear();
    }

    public static <T> List<T> query(Class<T> type, String where, String[] args, String order, String limit) {
        List<T> list = new ArrayList<>();
        try (Cursor c = table(type).query(type.getSimpleName(), null, where, args, null, null, order, limit)) {
            while (c.moveToNext()) {
                T item = newInstance(type);
                long rowId = c.getLong(c.getColumnIndexOrThrow("id"));
                if (item instanceof LitePalSupport) {
                    ((LitePalSupport) item).baseObjId = rowId;
                }
                setId(item, rowId);
                for (Field f : columns(type)) {
                    read(c, c.getColumnIndexOrThrow(f.getName()), f, item);
                }
                list.add(item);
            }
        }
        return list;
    }

    public static int delete(Class<?> type, String... conditions) {
        String where = conditions.length == 0 ? null : conditions[0];
        String[] args = conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        return table(type).delete(type.getSimpleName(), where, args);
    }

    static void save(LitePalSupport item) {
        Class<?> type = item.getClass();
        ContentValues values = new ContentValues();
        for (Field f : columns(type)) {
            put(values, f.getName(), get(f, item));
        }
        if (item.baseObjId > 0) {
            table(type).update(type.getSimpleName(), values, "id = ?", new String[]{"" + item.baseObjId});
        } else {
            long rowId = table(type).insertOrThrow(type.getSimpleName(), null, values);
            item.baseObjId = rowId;
            setId(item, rowId);
        }
    }

    public static void saveAll(Collection<? extends LitePalSupport> items) {
        SQLiteDatabase database = database();
        database.beginTransaction();
        try {
            for (LitePalSupport item : items) {
                save(item);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    static int update(LitePalSupport item, long id) {
        Class<?> type = item.getClass();
        Object empty = newInstance(type);
        ContentValues values = new ContentValues();
        for (Field f : columns(type)) {
            Object value = get(f, item);
            if (!Objects.equals(value, get(f, empty))) {
                put(values, f.getName(), value);
            }
        }
        if (values.size() == 0) {
            return 0;
        }
        return table(type).update(type.getSimpleName(), values, "id = ?", new String[]{"" + id});
    }

    private static synchronized SQLiteDatabase database() {
        if (db == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        return db;
    }

    private static synchronized SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase database = database();
        // A table is created the first time its class is used after open() and is never altered
        // afterwards. LitePal instead creates and upgrades tables from the mapping list and
        // version in litepal.xml.
        if (CREATED.add(type)) {
            StringBuilder sql = new StringBuilder("create table if not exists \"")
                    .append(type.getSimpleName()).append("\" (id integer primary key autoincrement");
            for (Field f : columns(type)) {
                Class<?> t = f.getType();
                String kind = t == String.class || t == char.class || t == Character.class
                        || Collection.class.isAssignableFrom(t) ? "text"
                        : t == float.class || t == double.class || t == Float.class || t == Double.class ? "real" : "integer";
                sql.append(", \"").append(f.getName()).append("\" ").append(kind);
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    private static synchronized List<Field> columns(Class<?> type) {
        List<Field> fields = COLUMNS.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.getName().contains("$") || isId(f) || !stored(f)) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
            COLUMNS.put(type, fields);
        }
        return fields;
    }

    private static boolean isId(Field f) {
        return f.getName().equalsIgnoreCase("id") || f.getName().equalsIgnoreCase("_id");
    }

    private static boolean stored(Field f) {
        Class<?> t = f.getType();
        // Fields holding other entities, or lists of entities, are skipped, so no associations are
        // saved or loaded. LitePal maps one-to-one, many-to-one and many-to-many associations
        // between its model classes.
        return t.isPrimitive() || BASIC.contains(t) || Collection.class.isAssignableFrom(t) && element(f) != null;
    }

    /** The element class of a list of basic values, or null. */
    private static Class<?> element(Field f) {
        Type g = f.getGenericType();
        if (g instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) g).getActualTypeArguments()[0];
            if (arg instanceof Class && BASIC.contains(arg)) {
                return (Class<?>) arg;
            }
        }
        return null;
    }

    private static void setId(Object item, long rowId) {
        for (Class<?> c = item.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (isId(f) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    try {
                        Class<?> t = f.getType();
                        if (t == int.class || t == Integer.class) {
                            f.set(item, (int) rowId);
                        } else if (t == long.class || t == Long.class) {
                            f.set(item, rowId);
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    return;
                }
            }
        }
    }

    private static Object get(Field f, Object item) {
        try {
            return f.get(item);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String column, Object v) {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof Boolean) {
            values.put(column, (Boolean) v ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(column, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(column, ((Number) v).longValue());
        } else if (v instanceof Date) {
            values.put(column, ((Date) v).getTime());
        } else if (v instanceof Collection) {
            // A list of basic values goes into one JSON text column of the entity's own table.
            // LitePal keeps such generic collections in a separate table instead.
            values.put(column, new JSONArray((Collection<?>) v).toString());
        } else {
            values.put(column, v.toString());
        }
    }

    private static void read(Cursor c, int i, Field f, Object item) {
        Class<?> t = f.getType();
        try {
            if (c.isNull(i)) {
                if (!t.isPrimitive()) {
                    f.set(item, null);
                }
            } else if (Collection.class.isAssignableFrom(t)) {
                f.set(item, list(t, element(f), c.getString(i)));
            } else {
                f.set(item, value(t, c, i));
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object value(Class<?> t, Cursor c, int i) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == char.class || t == Character.class) return c.getString(i).charAt(0);
        return new Date(c.getLong(i));
    }

    @SuppressWarnings("unchecked")
    private static Collection<Object> list(Class<?> t, Class<?> element, String json) throws JSONException {
        Collection<Object> list = t.isInterface() || Modifier.isAbstract(t.getModifiers())
                ? (Set.class.isAssignableFrom(t) ? new HashSet<>() : new ArrayList<>())
                : (Collection<Object>) newInstance(t);
        JSONArray array = new JSONArray(json);
        for (int k = 0; k < array.length(); k++) {
            Object v = array.isNull(k) ? null : array.get(k);
            if (v instanceof Number) {
                Number n = (Number) v;
                v = element == Integer.class ? (Object) n.intValue() : element == Long.class ? (Object) n.longValue()
                        : element == Short.class ? (Object) n.shortValue() : element == Byte.class ? (Object) n.byteValue()
                        : element == Float.class ? (Object) n.floatValue() : element == Double.class ? (Object) n.doubleValue()
                        : element == String.class ? v.toString() : v;
            } else if (v != null && element == Character.class) {
                v = v.toString().charAt(0);
            }
            list.add(v);
        }
        return list;
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no no-argument constructor: " + type.getName(), e);
        }
    }
}
