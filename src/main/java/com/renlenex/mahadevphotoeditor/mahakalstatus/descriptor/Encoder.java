/*
 * One object can be encoded two ways: returned as a String, or written to a Writer, which may
 * throw IOException.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.descriptor;

import java.io.IOException;
import java.io.Writer;

public interface Encoder {

    String encodeToString(Object obj);

    void encode(Object obj, Writer writer) throws IOException;
}
