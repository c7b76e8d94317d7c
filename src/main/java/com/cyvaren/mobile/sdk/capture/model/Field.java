package com.cyvaren.mobile.sdk.capture.model;

import java.io.Serializable;

/**
 * Immutable holder. Equality and hash use only the name, so two fields with the same name but
 * different values or confidence count as equal. For example, a HashSet keeps only one of them.
 */
public class Field<T extends Serializable> implements Serializable {

    private final T object;
    private final double confidence;
    private final FieldLocation location;
    private final String name;

    public Field(final String name, final T object, final double confidence, final FieldLocation location) {
        this.name = name;
        this.object = object;
        this.confidence = confidence;
        this.location = location;
    }

    /**
     * Get name of the field
     *
     * @return - returns name of the field
     */
    public String getName() {
        return name;
    }

    /**
     * Get confidence level of the field.
     *
     * @return - returns confidence level of the field
     */
    public double getConfidence() {
        return confidence;
    }

    /**
     * Get value of the field.
     *
     * @return - object of the field
     */
    public T getObject() {
        return object;
    }

    /**
     * Get location of the field.
     *
     * @return - location of the field
     */
    public FieldLocation getLocation() {
        return location;
    }


    @Override
    public Field<T> clone() {
        // This is a shallow copy: the new field shares the same object and location references.
        return new Field<T>(name, object, confidence, location);
    }

    @Override
    public String toString() {
        // Location is left out of the text.
        return this.getName() + ": " + this.getObject() + ", Confidence: " + this.getConfidence();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Field<?> field = (Field<?>) o;

        return name.equals(field.name);

    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
