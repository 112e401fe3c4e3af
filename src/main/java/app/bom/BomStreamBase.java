/*
 * FilterInputStream base that forwards available and markSupported to the wrapped stream and
 * closes it only when one is set; subclasses cannot override these three methods.
 */
package app.bom;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BomStreamBase extends FilterInputStream {
    @Override
    public final int available() throws IOException {
        return super.available();
    }

    @Override
    public final void close() throws IOException {
        InputStream inputStream = this.in;
        // A null wrapped stream makes close do nothing.
        if (inputStream != null) {
            inputStream.close();
        }
    }

    @Override
    public final boolean markSupported() {
        return this.in.markSupported();
    }

    public BomStreamBase(InputStream inputStream) {
        super(inputStream);
    }
}
