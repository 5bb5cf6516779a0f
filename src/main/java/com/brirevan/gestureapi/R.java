package com.brirevan.gestureapi;

/**
 * Wrapper class for accessing resources from the APK.
 */
public final class R {
    private R() {
    }

    public static final class string {

        /**
         * Strings for the library project.
         */
        public static final int app_name = 0x7f0b0041;

        private string() {
        }
    }

}
