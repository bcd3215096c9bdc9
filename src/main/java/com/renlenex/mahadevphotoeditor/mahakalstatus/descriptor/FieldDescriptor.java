/*
 * An immutable description of a named field with optional annotation properties, keyed by
 * annotation type. Instances come from of(name), which has no properties, or from a Builder that
 * gathers annotations through addProperty and then calls build. Two descriptors are equal only
 * when both the name and the property map match, and hashCode mixes the same two parts.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.descriptor;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {

    public static Builder builder(String fieldName) {
        return new Builder(fieldName);
    }

    public static FieldDescriptor of(String name) {
        // Shares the library's empty map, so a descriptor made this way has no properties and
        // getProperty returns null for any type.
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    private final String name;
    private final Map<Class<?>, Object> properties;

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public <T extends Annotation> T getProperty(Class<T> annotationType) {
        // Looks up the value by annotation class; the cast holds because addProperty stores each
        // annotation under its own annotationType().
        return (T) properties.get(annotationType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FieldDescriptor)) {
            return false;
        }

        FieldDescriptor that = (FieldDescriptor) o;
        // True only when both names are equal and both property maps are equal; a null name would
        // throw here.
        return !(!name.equals(that.name) || !properties.equals(that.properties));
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + properties.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Lists only the property values, that is the annotations, and not their keys.
        return "FieldDescriptor{" + "name=" + name + ", properties=" + properties.values() + '}';
    }

    public static final class Builder {
        private final String name;

        private Map<Class<?>, Object> properties = null;

        Builder(String name) {
            this.name = name;
        }

        /**
         * The map is copied and wrapped as unmodifiable, so later addProperty calls on the builder
         * do not change a descriptor already built.
         */
        public FieldDescriptor build() {
            return new FieldDescriptor(
                    name,
                    properties == null
                            ? Collections.<Class<?>, Object>emptyMap()
                            : Collections.unmodifiableMap(new HashMap<Class<?>, Object>(properties)));
        }

        @SuppressWarnings("unchecked")
        public <T extends Annotation> Builder addProperty(T annotation) {
            if (properties == null) {
                properties = new HashMap<Class<?>, Object>();
            }
            // Keyed by annotation type, so adding a second annotation of the same type replaces
            // the first.
            properties.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
