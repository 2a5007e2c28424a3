/*
 * Holds process-wide download settings in static fields. They are filled from a Builder whose
 * fields start at the DEFAULT_ values and can be changed by chained setters before being passed to
 * init.
 */
package com.zenrarel.module.download;

public class DownloadConfig {
    
    
    public static final String DEFAULT_TAG = "OkDownload";
    /**
     * Default database config
     */
    public static final String DEFAULT_DB_NAME = "downloads.db";
    public static final boolean DEFAULT_DEBUG = BuildConfig.DEBUG;
    /**
     * This is 10000. Its unit is fixed by whichever code reads getTimeout.
     */
    public static final long DEFAULT_TIMEOUT = 1000 * 10;
    /**
     * Until init runs, these hold Java defaults (null, false, 0) rather than the DEFAULT_
     * constants, so the getters return those.
     */
    private static String dbName;
    private static boolean debug;
    private static String tag;
    private static long timeout;
    
    /**
     * The values are copied once, so changing the builder afterwards has no effect unless init is
     * called again.
     */
    public static void init(Builder builder) {
        dbName = builder.dbName;
        debug = builder.debug;
        tag = builder.tag;
        timeout = builder.timeout;
    }
    
    public static String getDbName() {
        return DownloadConfig.dbName;
    }
    
    public static boolean isDebug() {
        return DownloadConfig.debug;
    }
    
    public static String getTag() {
        return DownloadConfig.tag;
    }
    
    public static long getTimeout() {
        return DownloadConfig.timeout;
    }
    
    public static class Builder {
        /**
         * These fields are package-private so init can read them directly.
         */
        String dbName = DEFAULT_DB_NAME;
        boolean debug = DEFAULT_DEBUG;
        String tag = DEFAULT_TAG;
        long timeout = DEFAULT_TIMEOUT;
        
        public Builder setDbName(String name) {
            this.dbName = name;
            return this;
        }
        
        public Builder setDebug(boolean b) {
            this.debug = b;
            return this;
        }
        
        public Builder setTag(String t) {
            this.tag = t;
            return this;
        }
        
        public Builder setTimeout(long t) {
            this.timeout = t;
            return this;
        }
        
    }
    
    
}
