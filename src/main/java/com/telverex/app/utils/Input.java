/*
 * Wraps an InputStream with its own byte buffer. read() serves single bytes from the buffer and
 * refills it when the buffer is used up. The array read drains what is buffered, then reads the
 * rest straight from the stream, so it can return fewer bytes than asked.
 */
package com.telverex.app.utils;

import java.io.IOException;
import java.io.InputStream;

public class Input {
    private static final int DEFAULT_BUFFER_SIZE = 1024;
    private InputStream in;
    private byte[] buf;
    private int pos;
    private int count;

    public Input(InputStream in) {
        this(in, DEFAULT_BUFFER_SIZE);
    }

    public Input(InputStream in, int bufferSize) {
        this.in = in;
        buf = new byte[bufferSize];
    }

    public void close() throws IOException {
        buf = null;
        in.close();
    }

    public int read() throws IOException {
        if (pos >= count || pos >= buf.length) {
            pos = 0;
            // count takes the stream's result, which is -1 at end of stream, so the check below
            // then returns -1.
            count = in.read(buf, 0, buf.length);
        }
        if (pos >= count) {
            return -1;
        }
        // Masking maps the signed byte to 0..255, which keeps -1 free as the end-of-stream marker.
        return buf[pos++] & 0xff;
    }

    public int read(byte[] bytes) throws IOException {
        return read(bytes, 0, bytes.length);
    }

    public int read(byte[] bytes, int off, int len) throws IOException {
        int reserve = count - pos;
        if (reserve >= len) {
            System.arraycopy(buf, pos, bytes, off, len);
            pos += len;
            return len;
        } else if (reserve > 0) {
            System.arraycopy(buf, pos, bytes, off, reserve);
            pos += reserve;
            // Only one further stream read is made for the remainder; if it yields nothing, just
            // the buffered bytes are counted.
            byte[] b = new byte[len - reserve];
            int length = in.read(b, 0, b.length);
            if (length <= 0) {
                return reserve;
            }
            System.arraycopy(b, 0, bytes, off + reserve, length);
            return reserve + length;
        } else {
            // When nothing is buffered, the read goes straight to the stream and leaves the buffer
            // untouched.
            return in.read(bytes, off, len);
        }
    }
}
