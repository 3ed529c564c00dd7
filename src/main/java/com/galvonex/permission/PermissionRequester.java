package com.galvonex.permission;

/** Answers of a permission request. */
public final class PermissionRequester {

    private PermissionRequester() {
    }

    /** Told the outcome of a permission request. */
    public abstract static class Callback {
        /** success: the permission is held; forever: the answer stands without asking again. */
        public void onResult(boolean success, boolean forever) {
        }
    }
}
