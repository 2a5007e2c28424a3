package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Orm;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for LitePal's entry point (LitePal is not served): the calls the app makes, over
 * Android's SQLite through {@link Orm}. Each entity class gets its own table on first use.
 */
public class LitePal {

    public static void initialize(Context context) {
        Orm.open(context);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        String where = null;
        if (ids.length > 0) {
            StringBuilder in = new StringBuilder("id in (");
            for (int i = 0; i < ids.length; i++) {
                in.append(i == 0 ? "" : ",").append(ids[i]);
            }
            where = in.append(")").toString();
        }
        return Orm.query(modelClass, where, null, null, null);
    }

    /** conditions: a where clause with ? marks, then one value for each mark; none deletes all. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Orm.delete(modelClass, conditions);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    /** Saves each object as save() does, all in one transaction. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        try {
            Orm.saveAll(collection);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
