/*
 * Caps reads from a wrapped stream with a byte budget in remaining, which each read lowers by what
 * it consumes and close sets to zero.
 */
package io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that reads at most a fixed number of bytes from the wrapped stream.
 */
public final class LimitedInputStream extends InputStream {

    public final InputStream wrapped;

    public long remaining;

    public LimitedInputStream(InputStream wrapped, long counter) {
        this.wrapped = wrapped;
        remaining = counter;
    }

    @Override
    public final void close() throws IOException {
        super.close();
        wrapped.close();
        // With the budget at zero, later reads return -1 without touching the wrapped stream.
        remaining = 0L;
    }

    @Override
    public final int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        } else {
            remaining--;
            return wrapped.read();
        }
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        if (remaining <= 0) {
            return -1;
        } else {
            // With remaining 3 and len 10, only 3 bytes are requested. The int cast cannot
            // overflow because the minimum is never above len.
            long readLen = Math.min(len, remaining);
            int result = wrapped.read(b, off, (int) readLen);
            // An end-of-stream -1 is passed through and leaves the budget unchanged.
            if (result != -1) {
                remaining -= result;
            }

            return result;
        }
    }
}
