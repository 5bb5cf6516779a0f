/*
 * Stand-in for the maker's UI library (com.brirevan.ui): the answer to the privacy dialog.
 */
package com.brirevan.ui.widget.privacy;

public interface IPrivacyDialogListener {
    void allow();

    void refuse();
}
