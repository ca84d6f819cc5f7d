package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for Realm Java's io.realm.Realm (Realm's native store cannot load on the JVM): a small
 * in-memory store, one per process, with the calls the app makes. Objects are kept per class;
 * createObject and deleteAll must run inside a transaction, as in Realm.
 */
public final class Realm {

    private static Realm defaultInstance;

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private boolean inTransaction;
    private Map<Class<?>, List<RealmObject>> beforeTransaction;

    private Realm() {
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
        return defaultInstance;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public synchronized void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
        beforeTransaction = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            beforeTransaction.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }

    public synchronized boolean isInTransaction() {
        return inTransaction;
    }

    /** Undoes what the transaction created or deleted. */
    public synchronized void cancelTransaction() {
        checkInTransaction();
        tables.clear();
        tables.putAll(beforeTransaction);
        inTransaction = false;
    }

    /** The in-memory store holds no native resources; the one instance stays usable. */
    public void close() {
    }

    public synchronized void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        inTransaction = false;
    }

    public synchronized <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            table(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create an object of " + clazz.getName(), e);
        }
    }

    public synchronized void deleteAll() {
        checkInTransaction();
        tables.clear();
    }

    synchronized List<RealmObject> snapshot(Class<?> clazz) {
        return new ArrayList<>(table(clazz));
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
