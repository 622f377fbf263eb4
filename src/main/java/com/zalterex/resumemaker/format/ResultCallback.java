package com.zalterex.resumemaker.format;

/**
 * Callback that receives a picked colour together with the name of the theme slot it is for.
 */
interface ResultCallback {
    /**
     * Delivers the picked colour and the name of the theme slot it is for.
     */
    void onResult(int selectedColor, String themeName);
}
