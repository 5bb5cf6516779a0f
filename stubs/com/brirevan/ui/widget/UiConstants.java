/*
 * Stand-in for the maker's UI library (com.brirevan.ui): shared UI constants.
 */
package com.brirevan.ui.widget;

public class UiConstants {

    /** Button colours of the dialogs, as ARGB values. */
    public enum Color {
        GRAY(0xFF5A5A5A), RED(0xFFD32F2F);

        public final int argb;

        Color(int argb) {
            this.argb = argb;
        }
    }
}
