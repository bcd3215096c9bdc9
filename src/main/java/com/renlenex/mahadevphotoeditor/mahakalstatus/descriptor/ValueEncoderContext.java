/*
 * A context that writes a string or a boolean value; both methods return a context that is not
 * null, so calls can be chained.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.descriptor;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ValueEncoderContext {

    @NonNull
    ValueEncoderContext writeString(@NonNull String value) throws IOException;

    @NonNull
    ValueEncoderContext writeBoolean(boolean value) throws IOException;
}
