/*
 * An empty marker interface with no members to implement.
 */
package com.drarevex.eventtus.android.widget;

public interface ViewMarker {
}
