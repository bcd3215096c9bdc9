/*
 * A context that takes field values by FieldDescriptor, with separate methods for boolean, long,
 * int and any object. Each method returns a context that is not null, so calls can be chained, and
 * each may throw IOException.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.descriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ObjectEncoderContext {

    @NonNull
    ObjectEncoderContext addBoolean(@NonNull FieldDescriptor fieldDescriptor, boolean value)
            throws IOException;

    @NonNull
    ObjectEncoderContext addLong(@NonNull FieldDescriptor fieldDescriptor, long value)
            throws IOException;

    @NonNull
    ObjectEncoderContext addInt(@NonNull FieldDescriptor fieldDescriptor, int value)
            throws IOException;

    /**
     * The value may be null; how null is written is left to the implementation.
     */
    @NonNull
    ObjectEncoderContext add(@NonNull FieldDescriptor fieldDescriptor, @Nullable Object value)
            throws IOException;
}
