/*
 * Stand-in for the storage service's hosts (https://<bucket>.<region>.aliyuncs.com, which the upload
 * SDK reaches): a proxy on this machine that takes CONNECT to those hosts, ends the TLS itself with a
 * certificate made at run time (keytool), and relays the requests to the backend stand-in, which stores
 * the object and answers its callback. It tunnels to no other address. Not part of the app.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class OssTunnel {
    /** The region that upload tokens name; the certificate covers its hosts. */
    static final String REGION = "oss-local";
    static final String DOMAIN = ".aliyuncs.com";
    /** The password of the key store and the trust store. */
    public static final String PASSWORD = "obvotra";

    private final ServerSocket server;
    private final KeyManager[] keys;
    private final int backendPort;
    /** A PKCS12 trust store that holds the tunnel's certificate alone. */
    public final File trustStore;

    private OssTunnel(int backendPort) throws Exception {
        this.backendPort = backendPort;
        File dir = Files.createTempDirectory("oss-tunnel").toFile();
        dir.deleteOnExit();
        File keyFile = new File(dir, "keys.p12");
        keyFile.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "oss", "-keyalg", "EC", "-validity", "2", "-dname", "CN=" + REGION + DOMAIN,
                "-ext", "SAN=dns:*" + DOMAIN + ",dns:*." + REGION + DOMAIN, "-storetype", "PKCS12",
                "-keystore", keyFile.getPath(), "-storepass", PASSWORD).redirectErrorStream(true).start();
        String output = new String(BackendServer.readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool: " + output);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        keys = kmf.getKeyManagers();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("oss", ks.getCertificate("oss"));
        trustStore = new File(dir, "trust.p12");
        trustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, PASSWORD.toCharArray());
        }
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon("oss-tunnel", this::accept);
    }

    /** Starts the tunnel on a free port of the loopback address, relaying to the backend on backendPort. */
    public static OssTunnel start(int backendPort) {
        try {
            return new OssTunnel(backendPort);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void accept() {
        try {
            while (true) {
                Socket client = server.accept();
                daemon("oss-tunnel-client", () -> tunnel(client));
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** "CONNECT bucket.region.aliyuncs.com:443": TLS is ended here and the requests go to the backend. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String[] request = line(in).split(" ");
            while (!line(in).isEmpty()) {
                // the proxy request's headers
            }
            String target = request.length > 1 ? request[1] : "";
            String host = target.substring(0, Math.max(0, target.lastIndexOf(':')));
            if (!"CONNECT".equals(request[0]) || !host.endsWith(DOMAIN)) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            // The TLS of the security provider in force now, as the client's is (under Robolectric,
            // the JDK's TLS fails once another provider has been put first).
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys, null, null);
            SSLSocket ssl = (SSLSocket) context.getSocketFactory().createSocket(client, host, client.getPort(), true);
            ssl.setUseClientMode(false);
            Socket backend = new Socket(InetAddress.getLoopbackAddress(), backendPort);
            daemon("oss-tunnel-back", () -> pipe(backend, ssl));
            pipe(ssl, backend);
        } catch (IOException | GeneralSecurityException e) {
            close(client);
        }
    }

    /** Copies from one socket to the other until either ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side went away
        } finally {
            close(from);
            close(to);
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) throw new IOException("closed");
            if (b != '\r') line.write(b);
        }
        return line.toString("US-ASCII");
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static void daemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }
}
