/*
 * Returns the first item of the primary clip as a string, letting ClipData.Item.coerceToText turn
 * a URI or intent item into text. A missing clipboard service, no clip, an empty clip or a null
 * text all give null.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Reads the text on the clipboard.
 */
public class ClipboardHelper {

    /**
     * Null when the clipboard holds no text.
     */
    public String readClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }
}
