/*
 * Contract for a source that supplies value-to-label pairs as a map.
 */
package com.velneno.bindshotx.base;

import java.util.Map;

public interface SelectItemsSourceInterface {
    Map<Object, String> getItems();
}
