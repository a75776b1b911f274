/*
 * Runs a TCP test server with three independent tests, each on its own fixed port and listener
 * thread. Each listener accepts clients in an endless loop and hands every connection to a new
 * thread. The send test reads and discards whatever the client sends, the receive test streams a
 * fixed byte pattern to the client until writing fails, and the package test reads one framed
 * package, checks its CRC32 and echoes the id and computed checksum. start returns at once; a
 * listener thread runs until its server socket fails.
 */
package ch.schiller.tools;

import ch.schiller.commons.io.IOUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.zip.CRC32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Network test server with listeners for send, receive and package transmission tests.
 */
public final class NetworkTestServer {
    private static final Logger LOG = LoggerFactory.getLogger(NetworkTestServer.class);

    /**
     * Ports 7070 to 7072 are bound separately; if one is taken, only that listener logs the error
     * and stops, while the others keep working.
     */
    private static final int CONTINUOUS_SEND_PORT = 7070;
    private static final int CONTINUOUS_RECEIVE_PORT = 7071;
    private static final int PACKAGE_TRANSMISSION_PORT = 7072;

    public void start() {
        LOG.info("Starting NetworkTestServer");

        // Each listener gets its own thread, so start does not block on accept.
        new Thread(new SendSocketListener()).start();
        new Thread(new ReceiveSocketListener()).start();
        new Thread(new PackageTransmissionSocketListener()).start();
    }

    private static final class SendSocketListener implements Runnable {
        @Override
        public void run() {
            // try-with-resources closes the server socket when accept or bind throws, ending this
            // listener; client threads already started keep running.
            try (ServerSocket serverSocket = new ServerSocket(CONTINUOUS_SEND_PORT)) {
                LOG.info("Listening on port {} for send-data test", CONTINUOUS_SEND_PORT);

                while (true) {
                    Socket clientSocket = serverSocket.accept();
                    LOG.info("Send client Accepted: {}", clientSocket.getInetAddress());

                    // One thread per client, so a slow client does not stall accepting further
                    // connections.
                    new Thread(new SendServlet(clientSocket)).start();
                }
            } catch (Exception ex) {
                LOG.error("Error in sender listener", ex);
            }
        }
    }

    private static final class SendServlet implements Runnable {
        private final Socket clientSocket;

        public SendServlet(Socket clientSocket) {
            this.clientSocket = clientSocket;
        }

        @Override
        public void run() {
            // Received bytes are only counted, never stored; the same buffer is reused for every
            // read.
            final byte[] buffer = new byte[8096];
            long readBytes = 0;
            int read;

            try (InputStream input = clientSocket.getInputStream()) {
                // read returns -1 once the client ends its output, which ends the loop; isClosed
                // only reports a close made on this side.
                while (!clientSocket.isClosed() && (read = input.read(buffer)) != -1) {
                    readBytes += read;
                    LOG.trace("Read {} bytes", readBytes);
                }
            } catch (IOException ex) {
                LOG.error("Error in SendServlet", ex);
            }

            LOG.info("Client finished");
        }
    }

    private static final class ReceiveSocketListener implements Runnable {
        @Override
        public void run() {
            try (ServerSocket serverSocket = new ServerSocket(CONTINUOUS_RECEIVE_PORT)) {
                LOG.info("Listening on port {} for receive-data test", CONTINUOUS_RECEIVE_PORT);

                while (true) {
                    Socket clientSocket = serverSocket.accept();
                    LOG.info("Receive client Accepted: {}", clientSocket.getInetAddress());

                    new Thread(new ReceiveServlet(clientSocket)).start();
                }
            } catch (Exception ex) {
                LOG.error("Error in sender listener", ex);
            }
        }
    }

    private static final class ReceiveServlet implements Runnable {
        private static final Logger LOG = LoggerFactory.getLogger(ReceiveServlet.class);

        private final Socket clientSocket;

        public ReceiveServlet(Socket clientSocket) {
            this.clientSocket = clientSocket;
        }

        @Override
        public void run() {
            final byte[] buffer = new byte[8096];
            long writeBytes = 0;

            // (byte) i wraps every 256 values, so the buffer holds 0, 1, ..., 255 repeated.
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = (byte) i;
            }

            try (OutputStream output = clientSocket.getOutputStream()) {
                // Nothing here closes the socket, so in practice this loop ends only when write
                // throws, typically after the client disconnects.
                while (!clientSocket.isClosed()) {
                    output.write(buffer);
                    writeBytes += buffer.length;
                    LOG.trace("Write {} bytes", writeBytes);
                }
            } catch (IOException ex) {
                LOG.error("Error in receiver thread", ex);
            }

            LOG.info("Client finished");
        }
    }

    private static final class PackageTransmissionSocketListener implements Runnable {
        @Override
        public void run() {
            try (ServerSocket serverSocket = new ServerSocket(PACKAGE_TRANSMISSION_PORT)) {
                LOG.info("Listening on port {} for package transmission test", PACKAGE_TRANSMISSION_PORT);

                while (true) {
                    Socket clientSocket = serverSocket.accept();
                    LOG.info("Package client Accepted: {}", clientSocket.getInetAddress());

                    new Thread(new PackageServlet(clientSocket)).start();
                }
            } catch (Exception ex) {
                LOG.error("Error in package listener", ex);
            }
        }
    }

    private static final class PackageServlet implements Runnable {
        private static final Logger LOG = LoggerFactory.getLogger(PackageServlet.class);

        private final Socket clientSocket;

        public PackageServlet(Socket clientSocket) {
            this.clientSocket = clientSocket;
        }

        @Override
        @SuppressWarnings("PMD.CloseResource")
        public void run() {
            // DataInputStream reads the header big-endian: a 4-byte package id, a 4-byte payload
            // length and an 8-byte CRC32, 16 bytes in all, followed by length payload bytes.
            try (final DataInputStream inputStream = new DataInputStream(clientSocket.getInputStream());
                 final DataOutputStream outputStream = new DataOutputStream(clientSocket.getOutputStream())) {
                final int packageId = inputStream.readInt();
                final int length = inputStream.readInt();
                final long crc32 = inputStream.readLong();

                // A negative length is rejected before any payload is read; the exception is
                // logged below and the connection closed without a reply.
                if (length < 0) {
                    throw new IOException("Invalid package length: " + length);
                }

                final CRC32 crc = new CRC32();
                final byte[] buffer = new byte[8096];
                int remaining = length;

                // The payload is read in buffer-sized chunks, e.g. length 20000 reads 8096, 8096,
                // then 3808 bytes; readFully throws EOFException if the client closes early, and a
                // length of 0 reads nothing.
                while (remaining > 0) {
                    final int chunk = Math.min(remaining, buffer.length);
                    inputStream.readFully(buffer, 0, chunk);
                    crc.update(buffer, 0, chunk);
                    remaining -= chunk;
                }

                // A mismatch is only logged; the reply is sent either way, so the client has to
                // compare the echoed checksum itself.
                if (crc32 != crc.getValue()) {
                    LOG.warn("CRC32 of pacakge {} invalid", packageId);
                } else {
                    LOG.info("CRC32 of package {} ok", packageId);
                }

                // The reply is 12 bytes: the package id followed by the CRC32 computed here,
                // written as a long.
                outputStream.writeInt(packageId);
                outputStream.writeLong(crc.getValue());
            } catch (Exception ex) {
                LOG.error("Error while reading package: {}", ex.getMessage(), ex);
            } finally {
                // Runs after both success and failure, so each package connection is closed after
                // at most one package.
                IOUtils.closeQuietly(clientSocket);
            }
        }
    }
}
