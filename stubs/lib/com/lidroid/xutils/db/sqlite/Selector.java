/*
 * A small replacement for the xUtils 2 library, written for this project: only the members the app calls.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on an entity's table. where/and/orderBy/limit change this selector and return it.
 * Values are bound as parameters; a null value with "=" or "!=" becomes IS NULL or IS NOT NULL.
 */
public class Selector {
    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** The table of an entity class: its full name with '.' replaced by '_'. */
    public static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_').replace('$', '_');
    }

    public Selector where(String column, String op, Object value) {
        where.setLength(0);
        args.clear();
        return condition(null, column, op, value);
    }

    public Selector and(String column, String op, Object value) {
        return condition("AND", column, op, value);
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy.append(orderBy.length() > 0 ? ", " : "").append('"').append(column).append('"')
                .append(desc ? " DESC" : "");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The SQL selecting the matching rows; its values are {@link #getArgs()}. */
    public String toSql() {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"")
                .append(tableName(entityType)).append('"');
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    private Selector condition(String join, String column, String op, Object value) {
        if (join != null && where.length() > 0) {
            where.append(' ').append(join).append(' ');
        }
        where.append('"').append(column).append("\" ");
        if (value == null && ("=".equals(op) || "!=".equals(op) || "<>".equals(op))) {
            where.append("=".equals(op) ? "IS NULL" : "IS NOT NULL");
        } else {
            where.append(op).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }
}
