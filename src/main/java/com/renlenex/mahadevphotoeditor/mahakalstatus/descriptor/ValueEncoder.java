/*
 * One method writes a value into a context, both passed as Object, and may throw IOException.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.descriptor;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ValueEncoder<T> {

    void encode(@NonNull Object value, @NonNull Object valueEncoderContext) throws IOException;
}
