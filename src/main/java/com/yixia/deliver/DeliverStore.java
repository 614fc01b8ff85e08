/*
 * Holds one mutable string-to-string map, shared process-wide through a static field.
 */
package com.yixia.deliver;

import java.util.HashMap;

public class DeliverStore {
	public static final HashMap<String, String> map = new HashMap<>();
}
