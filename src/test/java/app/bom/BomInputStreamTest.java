package app.bom;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import io.BomDecoder;

/** BomInputStream hands text over without its UTF-8 byte order mark. */
public class BomInputStreamTest {
    static BomInputStream stream(String text) {
        return new BomInputStream(new ByteArrayInputStream(text.getBytes(UTF_8)));
    }

    static String rest(BomInputStream in) throws IOException {
        return BomDecoder.readText(in, UTF_8);
    }

    @Test
    public void readsTextAfterTheMarkAndPlainTextUnchanged() throws IOException {
        // Text with the mark loses it; text without one comes back byte for byte.
        assertEquals("mailto:a@b.example", rest(stream("\uFEFFmailto:a@b.example")));
        assertEquals("MATMSG:TO:a@b.example;;", rest(stream("MATMSG:TO:a@b.example;;")));
        BomInputStream in = stream("\uFEFFé");
        // The two UTF-8 bytes of é that follow the mark are returned as they are, so only the mark
        // itself is removed.
        assertEquals(0xC3, in.read());
        assertEquals(0xA9, in.read());
        assertEquals(-1, in.read());
    }

    @Test
    public void shortAndPartialInputs() throws IOException {
        // The mark alone and empty input both give empty text, and a single byte, shorter than the
        // mark, still comes through.
        assertEquals("", rest(stream("\uFEFF")));
        assertEquals("", rest(stream("")));
        assertEquals("A", rest(stream("A")));
        // The mark's first two bytes followed by other bytes are not a mark, so all four bytes
        // come back in one read, then end of stream.
        byte[] partial = {(byte) 0xEF, (byte) 0xBB, 'A', 'B'};
        BomInputStream in = new BomInputStream(new ByteArrayInputStream(partial));
        byte[] buf = new byte[8];
        assertEquals(4, in.read(buf, 0, 8));
        assertArrayEquals(partial, Arrays.copyOf(buf, 4));
        assertEquals(-1, in.read(buf));
        // A buffer read that stops inside the leading bytes goes on from there.
        in = stream("abcdef");
        assertEquals(2, in.read(buf, 0, 2));
        assertEquals('c', in.read());
        assertEquals("def", rest(in));
    }

    @Test
    public void markAndResetInsideAndAfterTheLeadingBytes() throws IOException {
        // Marked before the first read: reset finds the mark again and drops it again.
        BomInputStream in = stream("\uFEFFmailto:x");
        in.mark(100);
        assertEquals('m', in.read());
        in.reset();
        assertEquals("mailto:x", rest(in));

        // Marked past the byte order mark, part-way through the text.
        in = stream("\uFEFFabcdef");
        // One text byte is read first, so the mark lands on b.
        in.read();
        in.mark(100);
        assertEquals('b', in.read());
        assertEquals('c', in.read());
        in.reset();
        assertEquals("bcdef", rest(in));

        // Without a byte order mark, marked while the first bytes are still buffered.
        in = stream("abcdef");
        // One byte is read first, so the mark lands on b while bytes that could have begun a mark
        // are still held back.
        in.read();
        in.mark(100);
        assertEquals('b', in.read());
        assertEquals('c', in.read());
        assertEquals('d', in.read());
        in.reset();
        assertEquals("bcdef", rest(in));
    }

    @Test
    public void skipCountsTextBytesOnly() throws IOException {
        BomInputStream in = stream("\uFEFFhello");
        // skip counts only text bytes, leaving the three mark bytes out: 2 skips h and e, leaving
        // llo.
        assertEquals(2, in.skip(2));
        assertEquals("llo", rest(in));
        in = stream("hello");
        assertEquals(1, in.skip(1));
        assertEquals(3, in.skip(3));
        assertEquals('o', in.read());
        in = stream("ab");
        // Asking to skip 5 with 2 bytes left skips those 2 and reports 2.
        assertEquals(2, in.skip(5));
        assertEquals(-1, in.read());
    }
}
