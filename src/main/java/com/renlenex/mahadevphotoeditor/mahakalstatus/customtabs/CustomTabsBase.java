package com.renlenex.mahadevphotoeditor.mahakalstatus.customtabs;

import android.net.Uri;
import android.os.Bundle;

/**
 * Callback type handed to {@link CustomTabsClient#newSession}. It receives the session's events on
 * the main thread; each does nothing unless overridden.
 */
public class CustomTabsBase {

    public void onNavigationEvent(int navigationEvent, Bundle extras) {}

    public void extraCallback(String callbackName, Bundle args) {}

    public void onMessageChannelReady(Bundle extras) {}

    public void onRelationshipValidationResult(int relation, Uri requestedOrigin, boolean result, Bundle extras) {}

    public void onPostMessage(String message, Bundle extras) {}
}
