/*
 * Copies a Reader into a Writer through a fixed char buffer, and reads a whole Reader into a
 * String. readToString drives copy with an 8192-char buffer and a StringWriter sink, then takes
 * the sink's text.
 */
package app.util.io;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public final class IoUtil {
    public static final long copy(Reader source, Writer sink, int bufferLengthInChars) throws IOException {
        long numberOfCharCopied;
        int byteCountRead;
        final char[] buffer = new char[bufferLengthInChars];
        // The loop stops only when read returns a negative count at end of stream; each positive
        // count is written from the start of the buffer.
        for (numberOfCharCopied = 0, byteCountRead = source.read(buffer); byteCountRead >= 0; byteCountRead = source.read(buffer)) {
            sink.write(buffer, 0, byteCountRead);
            numberOfCharCopied += byteCountRead;
        }
        // The total is a long, so a stream longer than Integer.MAX_VALUE chars is still counted
        // correctly.
        return numberOfCharCopied;
    }

    public static final String readToString(Reader source) throws IOException {
        StringWriter stringWriter;
        stringWriter = new StringWriter();
        // default buffer length
        copy(source, stringWriter, 8192);
        return stringWriter.toString();
    }
}
