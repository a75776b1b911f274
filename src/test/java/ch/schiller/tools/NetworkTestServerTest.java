/*
 * Starts the network test server through Main.run, which returns null for it, and talks to its
 * three listeners. Port 7070 reads a 4 MB upload, 7071 sends a 600-byte counting pattern, and 7072
 * answers a framed package with its id and a CRC32. connect retries while the listener threads are
 * still binding their ports.
 */
package ch.schiller.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;

class NetworkTestServerTest {

    @Test
    void serverReadsStreamsAndChecksPackages() throws Exception {
        assertNull(Main.run("NetworkTestServer"));

        // The send test reads all that comes: 4 MB would stall in the socket buffers otherwise.
        try (Socket socket = connect(7070)) {
            // 4 << 20 is 4,194,304 zero bytes.
            socket.getOutputStream().write(new byte[4 << 20]);
        }

        try (Socket socket = connect(7071)) {
            // 600 bytes run past 256, so the wrap of the counter is checked too: byte 256 is 0
            // again.
            byte[] received = new byte[600];
            new DataInputStream(socket.getInputStream()).readFully(received);
            byte[] pattern = new byte[600];
            for (int idx = 0; idx < pattern.length; idx++) {
                pattern[idx] = (byte) (idx % 256);
            }
            assertArrayEquals(pattern, received);
        }

        // The answer carries the CRC computed over the payload, also when the sent one is wrong.
        byte[] payload = "twelve leads".getBytes();
        CRC32 crc = new CRC32();
        crc.update(payload);
        try (Socket socket = connect(7072)) {
            DataOutputStream request = new DataOutputStream(socket.getOutputStream());
            // Request frame: int id, int payload length, long CRC, then the payload; the sent CRC
            // is one more than the real one.
            request.writeInt(42);
            request.writeInt(payload.length);
            request.writeLong(crc.getValue() + 1);
            request.write(payload);
            DataInputStream answer = new DataInputStream(socket.getInputStream());
            assertEquals(42, answer.readInt());
            assertEquals(crc.getValue(), answer.readLong());
        }
    }

    /**
     * Connects once the listener's thread is bound.
     */
    private static Socket connect(int port) throws IOException, InterruptedException {
        // Up to 51 attempts 100 ms apart, about 5 s in all, before the last ConnectException is
        // rethrown.
        for (int attempt = 0; ; attempt++) {
            try {
                return new Socket("localhost", port);
            } catch (ConnectException ex) {
                if (attempt == 50) {
                    throw ex;
                }
                Thread.sleep(100);
            }
        }
    }
}
