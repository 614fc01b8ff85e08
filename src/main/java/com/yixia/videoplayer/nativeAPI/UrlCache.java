/*
 * Caches video URLs under a key taken from the .mp4 file name, so a later request for the same
 * file can be answered with the URL cached earlier. cacheUrl stores the newest URL for a key.
 * resolveUrl falls back to the given URL when there is no usable entry, and getCachedUrl returns
 * null instead. An entry counts for 30 minutes from when it was stored. Expired entries are
 * skipped on reads but stay in the map until the same key is cached again.
 */
package com.yixia.videoplayer.nativeAPI;

import java.util.HashMap;

public class UrlCache {

    private static String logTag = "KAGE";

    private static int initialCapacity = 32;
    /**
     * One entry per key; caching a new URL under an existing key overwrites the old URL and its
     * timestamp.
     */
    private HashMap<String, CacheEntry> entries = new HashMap<String, CacheEntry>(initialCapacity);
    
    /**
     * Returns false without storing anything when no key can be extracted, for example a URL with
     * no ".mp4".
     */
    public boolean cacheUrl(String theUrl) {
        String urlKey = extractKey(theUrl);
        if (urlKey != null) {
            CacheEntry entry = new CacheEntry();
            entry.url = theUrl;
            entry.timestamp = System.currentTimeMillis();

            entries.remove(urlKey);
            // replace the existing entry
            entries.put(urlKey, entry);
            
            return true;
        }
        
        return false;
    }

    /**
     * Returns the input unchanged on a missing key, a cache miss, or an entry 1,800,000 ms old or
     * more. An entry stored at t is still used at t+1,799,999 ms.
     */
    public String resolveUrl(String theUrl) {
        String resolvedUrl = theUrl;
        String urlKey = extractKey(theUrl);
        
        if (urlKey != null) {
            CacheEntry entry = entries.get(urlKey);
            if (entry != null) {
            	//check the cache time period (30 minutes)
            	if (System.currentTimeMillis() - entry.timestamp < 1800000L) {
            		resolvedUrl = entry.url;
            	}
            }
        }
        
        return resolvedUrl;
    }
    
    /**
     * Same lookup as resolveUrl, but every miss or expiry yields null, so callers can tell a cache
     * hit apart.
     */
    public String getCachedUrl(String theUrl) {
        String urlKey = extractKey(theUrl);
        
        if (urlKey != null) {
            CacheEntry entry = entries.get(urlKey);
            if (entry != null) {
            	//check the cache time period (30 minutes)
            	if (System.currentTimeMillis() - entry.timestamp < 1800000L) {
            		return entry.url;
            	}
            }
        }
        return null;
    }
	
    /**
     * The key is the file name between the last slash and the last ".mp4". For ".../abcdefg.mp4"
     * the stem has 7 characters (more than 5), so the key is "abcdefg". Returns null for a null
     * URL, when ".mp4" is absent or at index 0, or when no slash comes before it.
     */
    public static String extractKey(String theUrl) {
		String key = null;
		
		if (theUrl != null) {
			int mp4index = theUrl.lastIndexOf(".mp4");
			int lastSlash = -1;
			if (mp4index > 0) {
				lastSlash = theUrl.lastIndexOf('/', mp4index);
				if (lastSlash >= 0) {
					//now we get key
					if (mp4index-lastSlash-1 > 5) {
						key = theUrl.substring(lastSlash+1, mp4index);
					} else {
						key = theUrl.substring(lastSlash+1, mp4index);
						// Stems of 5 or fewer characters are cut at their last "__", keeping the
						// marker. "x__12" becomes "x__", so "x__12" and "x__99" share one key; a
						// stem with no "__", or with "__" at its start, is kept whole.
						int keyIndex = key.lastIndexOf("__");
						if (keyIndex > 0) {
						    key = key.substring(0, keyIndex) + "__";
						}
					}
				}
			}
		}
		
		return key;
	}

    /**
     * Holds the cached URL and the time it was stored in milliseconds; the timestamp is compared
     * against the current time on every read.
     */
    private class CacheEntry {
        String url = null;
        long timestamp = 0;
    }
}
