package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * Stand-in for PersistentCookieJar's ClearableCookieJar (the library is not served here): the
 * cookie jar type HttpClient declares.
 */
public interface ClearableCookieJar extends CookieJar {
}
