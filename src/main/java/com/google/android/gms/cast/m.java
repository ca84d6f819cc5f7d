/*
 * Empty interface; l.b holds an instance, which k's factory passes on.
 */
package com.google.android.gms.cast;

public interface m {
}
