/*
 * Wraps an AppCompat AlertDialog behind a fluent builder whose setters only record values. build()
 * turns them into one AlertDialog, wiring a list or a message, a coloured title, and positive and
 * negative buttons whose listeners forward to the stored callbacks. The AppDialog that build()
 * returns is the object each callback receives, so a handler can dismiss it. Button text colours
 * are applied when the dialog is shown, not at build time, and nothing appears until show() is
 * called on the result.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A small dialog with a title, a message or a single-choice list, and up to two coloured buttons.
 * A button press closes it and then runs the button's callback.
 */
public class AppDialog {

    /**
     * The only state: show and dismiss pass straight to it, and it exists once build() has run.
     */
    private final AlertDialog dialog;

    private AppDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface SingleButtonCallback {
        void onClick(AppDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(AppDialog dialog, View itemView, int which, CharSequence text);
    }

    public static class ActionDialogBuilder {

        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence[] items;
        /**
         * 0 means no colour is applied, both for the title here and for the two buttons in
         * build(), so fully transparent black cannot be chosen.
         */
        private int titleColor;
        private int positiveColor;
        private int negativeColor;
        /**
         * -1 leaves every row unchecked when the list opens, and it is passed unchanged to
         * setSingleChoiceItems.
         */
        private int selectedIndex = -1;
        private boolean cancelable = true;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private ListCallbackSingleChoice onSelection;

        public ActionDialogBuilder(Context context) {
            this.context = context;
        }

        public ActionDialogBuilder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public ActionDialogBuilder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public ActionDialogBuilder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public ActionDialogBuilder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public ActionDialogBuilder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public ActionDialogBuilder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ActionDialogBuilder positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public ActionDialogBuilder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public ActionDialogBuilder negativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public ActionDialogBuilder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public ActionDialogBuilder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public ActionDialogBuilder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public ActionDialogBuilder items(int arrayRes) {
            this.items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        public ActionDialogBuilder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.onSelection = callback;
            return this;
        }

        public AppDialog build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
            // The one-slot array lets the listeners below, which are created before the AppDialog
            // exists, read it later. It is filled just before build() returns, so every callback,
            // which can only run after show(), gets the wrapper and not null.
            AppDialog[] built = new AppDialog[1];
            if (title != null) {
                SpannableString text = new SpannableString(title);
                if (titleColor != 0) {
                    text.setSpan(new ForegroundColorSpan(titleColor), 0, text.length(), 0);
                }
                builder.setTitle(text);
            }
            // A list takes precedence: when items are set, content is never shown, even if both
            // were given.
            if (items != null) {
                builder.setSingleChoiceItems(items, selectedIndex, (d, which) -> {
                    if (onSelection != null) {
                        // which is the tapped row index, so items[which] is that row's text. No
                        // row view is passed, and choosing a row does not close the dialog by
                        // itself.
                        onSelection.onSelection(built[0], null, which, items[which]);
                    }
                });
            } else if (content != null) {
                builder.setMessage(content);
            }
            if (positiveText != null) {
                // A button appears only when its text was set; a button with text but no callback
                // still closes the dialog without calling anything.
                builder.setPositiveButton(positiveText, (d, which) -> {
                    if (onPositive != null) {
                        onPositive.onClick(built[0], DialogAction.POSITIVE);
                    }
                });
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, (d, which) -> {
                    if (onNegative != null) {
                        onNegative.onClick(built[0], DialogAction.NEGATIVE);
                    }
                });
            }
            AlertDialog dialog = builder.create();
            // The buttons exist only once the dialog is shown, so their colours are set in this
            // listener, which runs on every show and so keeps them after a re-show.
            dialog.setOnShowListener(d -> {
                if (positiveColor != 0) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveColor);
                }
                if (negativeColor != 0) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(negativeColor);
                }
            });
            built[0] = new AppDialog(dialog);
            return built[0];
        }
    }
}
