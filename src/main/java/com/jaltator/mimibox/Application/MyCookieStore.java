package com.jaltator.mimibox.Application;

import android.content.Context;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide cookie store behind MimiApplication's CookieManager. Cookies live in memory only, so
 * they are gone when the process ends; removeAllCookie drops them earlier.
 */
public class MyCookieStore implements CookieStore {

    /**
     * removeAllCookie goes through this field, so a store must have been constructed before it is
     * called.
     */
    private static MyCookieStore instance;

    /**
     * Each cookie is kept once, under the URI (scheme and host) of the reply that set it.
     */
    private final Map<HttpCookie, URI> cookieMap = new LinkedHashMap<HttpCookie, URI>();

    public MyCookieStore(MimiApplication application) {
        // The store built last becomes the one removeAllCookie clears.
        instance = this;
    }

    public static void removeAllCookie(Context context) {
        instance.removeAll();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // An equal cookie (same name, domain and path) replaces the stored one.
        cookieMap.remove(cookie);
        // Max-Age 0 asks for deletion: the old copy was removed above and this one is not stored.
        // A session cookie (-1) is kept.
        if (cookie.getMaxAge() != 0) {
            cookieMap.put(cookie, getEffectiveURI(uri));
        }
    }

    /**
     * Returns the live cookies whose domain matches the host of uri, or that were set by that host
     * without a domain. CookieManager then checks path, secure flag and port itself.
     */
    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        String host = uri.getHost();
        URI effectiveURI = getEffectiveURI(uri);
        Iterator<Map.Entry<HttpCookie, URI>> iterator = cookieMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<HttpCookie, URI> entry = iterator.next();
            HttpCookie cookie = entry.getKey();
            // Expired cookies are dropped from the map while reading, not when they expire.
            if (cookie.hasExpired()) {
                iterator.remove();
                continue;
            }
            String domain = cookie.getDomain();
            boolean match;
            if (domain != null && host != null) {
                // The exact host comparison also accepts a domain equal to the host that
                // domainMatches turns down.
                match = HttpCookie.domainMatches(domain, host) || domain.equalsIgnoreCase(host);
            } else {
                // A cookie without a domain goes back only to the scheme and host that set it, so
                // http and https of one host do not share it.
                match = effectiveURI.equals(entry.getValue());
            }
            if (match) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        Iterator<HttpCookie> iterator = cookieMap.keySet().iterator();
        while (iterator.hasNext()) {
            HttpCookie cookie = iterator.next();
            if (cookie.hasExpired()) {
                iterator.remove();
            } else {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<URI>();
        for (URI uri : cookieMap.values()) {
            // Each URI is listed once, in the order it was first stored.
            if (!result.contains(uri)) {
                result.add(uri);
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        // The uri is ignored; a cookie is found by name, domain and path alone.
        return cookieMap.remove(cookie) != null;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean hadCookies = !cookieMap.isEmpty();
        cookieMap.clear();
        return hadCookies;
    }

    private static URI getEffectiveURI(URI uri) {
        try {
            return new URI(uri.getScheme(), uri.getHost(), null, null);
        } catch (URISyntaxException e) {
            // If no URI can be built from scheme and host, the full URI is used. Such a cookie
            // then matches only requests whose effective URI equals it.
            return uri;
        }
    }
}
