/*
 * Unlike LitePal's FluentQuery, this stub has no select, limit, offset or count; it offers only
 * where, order, find and findFirst.
 */
package org.litepal;

import org.litepal.crud.Orm;

import java.util.List;

/** Stand-in for LitePal's FluentQuery: a where clause with its values and an order, then a find. */
public class FluentQuery {
    private String[] conditions;
    private String order;

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.order = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Orm.query(modelClass, where(), args(), order, null);
    }

    /** The first row found, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = Orm.query(modelClass, where(), args(), order, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private String where() {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private String[] args() {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }
}
