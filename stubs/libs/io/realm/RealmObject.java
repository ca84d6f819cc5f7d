package io.realm;

/**
 * Stands in for Realm Java's io.realm.RealmObject (Realm's native store cannot load on the JVM):
 * the base class of the objects kept in the in-memory Realm.
 */
public abstract class RealmObject {
}
