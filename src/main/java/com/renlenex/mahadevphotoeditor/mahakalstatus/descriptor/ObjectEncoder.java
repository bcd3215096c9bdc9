/*
 * One method encodes an object into a context, both passed as Object, and may throw IOException.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.descriptor;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ObjectEncoder<T> {

    void encode(@NonNull Object object, @NonNull Object objectEncoderContext) throws IOException;
}
