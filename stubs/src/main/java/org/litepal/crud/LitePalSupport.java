package org.litepal.crud;

/**
 * Stand-in for LitePal's LitePalSupport (LitePal is not served): the base of every table entity.
 * A row loaded or saved remembers its id, so save() then updates that row instead of adding one.
 */
public class LitePalSupport {
    transient long baseObjId;

    /** Inserts this object as a new row, or rewrites every column of the row it came from. */
    public boolean save() {
        try {
            Orm.save(this);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Writes the fields that hold non-default values into row {@code id}; returns rows changed. */
    public int update(long id) {
        return Orm.update(this, id);
    }
}
