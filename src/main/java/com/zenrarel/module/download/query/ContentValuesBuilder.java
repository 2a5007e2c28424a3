/*
 * Wraps one Android ContentValues in a fluent builder. Each put method stores the key and value in
 * that same instance and returns the builder, so calls can be chained, e.g.
 * create().putString("name", n).putLong("size", s).build().
 */
package com.zenrarel.module.download.query;

import android.content.ContentValues;

public class ContentValuesBuilder {
    private ContentValues values;

    /**
     * The constructor is private, so create() is the only way to get a builder, and each builder
     * owns exactly one ContentValues.
     */
    private ContentValuesBuilder() {
        values = new ContentValues();
    }

    public static ContentValuesBuilder create() {
        return new ContentValuesBuilder();
    }

    public ContentValuesBuilder putBoolean(String key, Boolean value) {
        values.put(key, value);
        return this;
    }

    public ContentValuesBuilder putByte(String key, Byte value) {
        values.put(key, value);
        return this;
    }

    public ContentValuesBuilder putBlob(String key, byte[] value) {
        values.put(key, value);
        return this;
    }

    public ContentValuesBuilder putDouble(String key, Double value) {
        values.put(key, value);
        return this;
    }

    public ContentValuesBuilder putFloat(String key, Float value) {
        values.put(key, value);
        return this;
    }

    public ContentValuesBuilder putInteger(String key, Integer value) {
        values.put(key, value);
        return this;
    }

    public ContentValuesBuilder putLong(String key, Long value) {
        values.put(key, value);
        return this;
    }

    public ContentValuesBuilder putShort(String key, Short value) {
        values.put(key, value);
        return this;
    }

    public ContentValuesBuilder putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    /**
     * Entries copied from _values overwrite any existing entries with the same key.
     */
    public ContentValuesBuilder putAll(ContentValues _values) {
        values.putAll(_values);
        return this;
    }

    /**
     * Stores an explicit SQL NULL under the key, which is different from leaving the key out.
     */
    public ContentValuesBuilder putNull(String key) {
        values.putNull(key);
        return this;
    }

    /**
     * Returns the builder's own backing instance rather than a copy, so later put calls on this
     * builder also change the returned values.
     */
    public ContentValues build() {
        return values;
    }
}
