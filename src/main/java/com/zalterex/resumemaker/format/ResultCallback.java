package com.zalterex.resumemaker.format;

/**
 * Callback that receives a numeric result together with a string.
 */
interface ResultCallback {
    /**
     * Delivers a page count and a directory in one call.
     */
    void onResult(int numberOfPages, String directory);
}
