package com.renlenex.mahadevphotoeditor.mahakalstatus.dialog;

/**
 * The button of an AppDialog that was pressed.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
