/*
 * Result type of o.a; it adds nothing beyond what x declares.
 */
package com.google.android.gms.cast;

public interface n extends com.google.android.gms.common.api.x {
}
