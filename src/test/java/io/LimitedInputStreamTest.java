/*
 * Checks that a LimitedInputStream passes through at most its byte limit from the wrapped stream,
 * whatever the underlying stream still holds. It also checks that the stream reports end of data
 * (-1) after the limit or after close.
 */
package io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

public class LimitedInputStreamTest {

    @Test
    public void readsUpToTheLimitThenEndsAndStaysEndedAfterClose() throws Exception {
        LimitedInputStream in = new LimitedInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}), 5);
        assertEquals(1, in.read());
        byte[] buffer = new byte[8];
        // Eight bytes are asked for, but one of the limit of 5 is already used, so only 4 come
        // back.
        assertEquals(4, in.read(buffer, 0, 8));
        assertArrayEquals(new byte[] {2, 3, 4, 5}, Arrays.copyOf(buffer, 4));
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(buffer, 0, 8));

        // Both bytes are within the limit, yet after close the read still gives -1.
        LimitedInputStream closed = new LimitedInputStream(new ByteArrayInputStream(new byte[] {1, 2}), 2);
        closed.close();
        assertEquals(-1, closed.read());
    }
}
