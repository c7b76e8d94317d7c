package app.ui;

import app.ui.aox;

public final class WildcardHost {
    /**
     * Built once from ".*" and shared by every caller of getMatchAll.
     */
    private static final aox matchAll = new aox(".*");

    public static final aox getMatchAll() {
        return matchAll;
    }
}
