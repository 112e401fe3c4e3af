/*
 * Reads the stream to its end into memory and then decodes all the bytes at once. The stream is
 * left open.
 */
package io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import app.io.IoUtils;

/**
 * Reads a whole stream as text (a BomInputStream hands it over without its byte order mark).
 */
public final class BomDecoder {
    private BomDecoder() {
    }

    public static String readText(InputStream in, Charset charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The calling thread's shared buffer; nothing else on this thread may use it until the
        // loop ends.
        byte[] buffer = (byte[]) IoUtils.threadLocal.get();
        int n;
        // read returns -1 only at the end; a read of 0 bytes adds nothing and the loop continues.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Decoding after the loop keeps a multi-byte character intact even when it was split
        // across two reads.
        return new String(out.toByteArray(), charset);
    }
}
