/*
 * Supplies string IDs by formatting a fresh random UUID, which gives 36 characters in 8-4-4-4-12
 * hex groups.
 */
package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.StringIdGenerator;

import java.util.UUID;

import javax.inject.Inject;

public class UniqueIdGenerator implements StringIdGenerator {

    @Inject
    public UniqueIdGenerator() {
    }

    @Override
    public String generateId() {
        return UUID.randomUUID().toString();
    }

}
