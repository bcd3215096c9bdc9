package com.renlenex.mahadevphotoeditor.mahakalstatus.customtabs;

/**
 * Callback type handed to {@link CustomTabsClient#newSession}. It declares no event methods.
 */
public class CustomTabsBase {}
