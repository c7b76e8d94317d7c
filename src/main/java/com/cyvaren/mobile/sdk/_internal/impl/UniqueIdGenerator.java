package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.StringIdGenerator;

import java.util.UUID;

import app.ui.ajo;

public class UniqueIdGenerator implements StringIdGenerator {

    @ajo
    public UniqueIdGenerator() {
    }

    /**
     * Each call returns a new random UUID string of 36 characters in 8-4-4-4-12 hex form.
     */
    @Override
    public String generateId() {
        return UUID.randomUUID().toString();
    }

}
