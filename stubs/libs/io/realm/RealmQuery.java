package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stands in for Realm Java's io.realm.RealmQuery (Realm's native store cannot load on the JVM):
 * equality conditions on fields, read by name from the stored objects of the in-memory Realm.
 */
public final class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        field(fieldName);
        fieldNames.add(fieldName);
        values.add(value);
        return this;
    }

    /**
     * The first matching object in creation order, or null when none matches.
     */
    public E findFirst() {
        for (RealmObject object : realm.snapshot(clazz)) {
            if (matches(object)) {
                return clazz.cast(object);
            }
        }
        return null;
    }

    private boolean matches(RealmObject object) {
        try {
            for (int i = 0; i < fieldNames.size(); i++) {
                if (!Objects.equals(field(fieldNames.get(i)).get(object), values.get(i))) {
                    return false;
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Field field(String fieldName) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist on " + clazz.getSimpleName());
    }
}
