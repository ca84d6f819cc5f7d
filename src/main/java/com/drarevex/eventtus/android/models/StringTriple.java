package com.drarevex.eventtus.android.models;

import java.io.Serializable;

/**
 * Serializable holder of three strings with public mutable fields, stored in argument order as
 * first, second and third.
 */
public final class StringTriple implements Serializable {
    public String first;
    public String second;
    public String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
