/*
 * A small replacement for the xUtils 2 library, written for this project: only the members the app calls.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Entities in SQLite: a table per entity class, named by {@link Selector#tableName}, with a column per
 * field (static, transient and fields of other types are skipped). The field named "id" (or "_id") is
 * the key; as an int or long it is auto-increment, a value of 0 means "not saved yet", and the new id is
 * set back into the object after an insert. A class without such a field has no key. Values are bound as
 * parameters. Calls run on the calling thread.
 */
public class DbUtils {
    /** Called when the stored version differs from the one asked for. */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** Opens the database at version 1, without an upgrade listener. */
    public static DbUtils create(Context context, String dbName) {
        return create(context, dbName, 1, null);
    }

    /** Opens (once per database file) the database, calling the listener when its version changes. */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion,
                                              DbUpgradeListener listener) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils dbUtils = OPEN.get(path);
        if (dbUtils == null || !dbUtils.db.isOpen()) {
            dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            OPEN.put(path, dbUtils);
        }
        int oldVersion = dbUtils.db.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            dbUtils.db.setVersion(dbVersion);
        }
        return dbUtils;
    }

    /** Inserts the entity; an auto-increment id of 0 is replaced by the new row's id. */
    public synchronized void save(Object entity) throws DbException {
        Table t = table(entity.getClass());
        try {
            boolean newId = t.autoId && isZero(t.id.get(entity));
            long rowId = db.insertOrThrow(t.name, null, values(t, entity, !newId));
            if (newId) {
                t.id.set(entity, t.id.getType() == long.class || t.id.getType() == Long.class
                        ? (Object) rowId : (Object) (int) rowId);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            save(entity);
        }
    }

    /** Inserts the entity, or replaces the row with its id. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        Table t = table(entity.getClass());
        try {
            if (t.id == null || t.autoId && isZero(t.id.get(entity))) {
                save(entity);
            } else {
                db.replaceOrThrow(t.name, null, values(t, entity, true));
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Updates the row with the entity's id. */
    public synchronized void update(Object entity) throws DbException {
        Table t = table(entity.getClass());
        if (t.id == null) {
            throw new DbException("no id field in " + entity.getClass().getName());
        }
        try {
            db.update(t.name, values(t, entity, false), "\"" + t.id.getName() + "\" = ?", idArg(t, entity));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Deletes the row with the entity's id; without an id field, the rows equal to it in every column. */
    public synchronized void delete(Object entity) throws DbException {
        Table t = table(entity.getClass());
        try {
            if (t.id != null) {
                db.delete(t.name, "\"" + t.id.getName() + "\" = ?", idArg(t, entity));
                return;
            }
            ContentValues cv = values(t, entity, true);
            StringBuilder where = new StringBuilder();
            List<Object> args = new ArrayList<Object>();
            for (String column : cv.keySet()) {
                where.append(args.isEmpty() ? "\"" : " AND \"").append(column).append("\" IS ?");
                args.add(cv.get(column));
            }
            db.execSQL("DELETE FROM \"" + t.name + "\" WHERE " + where, args.toArray());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        try {
            db.delete(table(entityType).name, null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** The first matching entity, or null. Sets the selector's limit to 1. */
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        Table t = table(selector.getEntityType());
        List<T> result = new ArrayList<T>();
        try (Cursor cursor = db.rawQuery(selector.toSql(), selector.getArgs())) {
            Constructor<?> constructor = selector.getEntityType().getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Object entity = constructor.newInstance();
                for (Field f : t.columns) {
                    read(cursor, cursor.getColumnIndex(f.getName()), f, entity);
                }
                result.add((T) entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    /** An entity class's table and columns. */
    private static final class Table {
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        Field id;
        boolean autoId;

        Table(Class<?> type) {
            name = Selector.tableName(type);
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || sqlType(f.getType()) == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    columns.add(f);
                    if (id == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
                        id = f;
                        autoId = sqlType(f.getType()).equals("INTEGER") && f.getType() != boolean.class
                                && f.getType() != Boolean.class;
                    }
                }
            }
        }
    }

    /** The table of the class, created in this database when missing. */
    private Table table(Class<?> type) throws DbException {
        Table t;
        synchronized (TABLES) {
            t = TABLES.get(type);
            if (t == null) {
                t = new Table(type);
                TABLES.put(type, t);
            }
        }
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" (");
            for (int i = 0; i < t.columns.size(); i++) {
                Field f = t.columns.get(i);
                sql.append(i > 0 ? ", \"" : "\"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
                if (f == t.id) {
                    sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            try {
                db.execSQL(sql.append(')').toString());
            } catch (Exception e) {
                created.remove(type);
                throw new DbException(e);
            }
        }
        return t;
    }

    private static String[] idArg(Table t, Object entity) throws IllegalAccessException {
        Object id = t.id.get(entity);
        return new String[] {id instanceof Boolean ? ((Boolean) id ? "1" : "0") : String.valueOf(id)};
    }

    private static boolean isZero(Object id) {
        return id == null || ((Number) id).longValue() == 0;
    }

    private static String sqlType(Class<?> c) {
        if (c == int.class || c == Integer.class || c == long.class || c == Long.class || c == short.class
                || c == Short.class || c == byte.class || c == Byte.class || c == boolean.class || c == Boolean.class) {
            return "INTEGER";
        }
        if (c == float.class || c == Float.class || c == double.class || c == Double.class) {
            return "REAL";
        }
        if (c == String.class) {
            return "TEXT";
        }
        return c == byte[].class ? "BLOB" : null;
    }

    /** The entity's column values, with or without its id. */
    private static ContentValues values(Table t, Object entity, boolean withId) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : t.columns) {
            if (f == t.id && !withId) {
                continue;
            }
            Object v = f.get(entity);
            String name = f.getName();
            if (v == null) {
                cv.putNull(name);
            } else if (v instanceof Boolean) {
                cv.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
                cv.put(name, ((Number) v).longValue());
            } else if (v instanceof Number) {
                cv.put(name, ((Number) v).doubleValue());
            } else if (v instanceof byte[]) {
                cv.put(name, (byte[]) v);
            } else {
                cv.put(name, v.toString());
            }
        }
        return cv;
    }

    private static void read(Cursor cursor, int index, Field f, Object entity) throws IllegalAccessException {
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> c = f.getType();
        Object v;
        if (c == int.class || c == Integer.class) {
            v = cursor.getInt(index);
        } else if (c == long.class || c == Long.class) {
            v = cursor.getLong(index);
        } else if (c == short.class || c == Short.class) {
            v = cursor.getShort(index);
        } else if (c == byte.class || c == Byte.class) {
            v = (byte) cursor.getInt(index);
        } else if (c == boolean.class || c == Boolean.class) {
            v = cursor.getInt(index) != 0;
        } else if (c == float.class || c == Float.class) {
            v = cursor.getFloat(index);
        } else if (c == double.class || c == Double.class) {
            v = cursor.getDouble(index);
        } else if (c == String.class) {
            v = cursor.getString(index);
        } else {
            v = cursor.getBlob(index);
        }
        f.set(entity, v);
    }
}
