/*
 * Starts prosody on the first call in a JVM from a freshly written config, waits until it listens,
 * and returns the config path. The path is stored in a system property, so later calls return it
 * without starting a second server. A shutdown hook stops the process when the JVM exits.
 * registerCommand builds on start(), so asking for the command is enough to get a running server.
 */
package tv.fenlera.giraffe;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import standin.backend.BackendServer;

/**
 * The app's XMPP server: Debian's prosody, run once per JVM in the foreground with a config written
 * under the build directory (the app's domain with the stand-ins' certificate, and its conference
 * component), and stopped by its PID when the JVM exits.
 */
public final class Prosody {

    /**
     * This port is shared by the config, waitForPort and AppRunner.xmppClient, so all three must
     * agree.
     */
    public static final int PORT = 5222;
    public static final String DOMAIN = BackendServer.XMPP_HOST;
    public static final String MUC = "conference." + DOMAIN;

    /**
     * A system property is shared by the whole JVM, unlike a static field, which each class loader
     * (such as a Robolectric sandbox) holds separately.
     */
    private static final String STARTED = "prosody.config";

    private Prosody() {
    }

    /** Starts the server unless this JVM already runs it; returns its config file. */
    public static synchronized String start() {
        String started = System.getProperty(STARTED);
        if (started != null) {
            return started;
        }
        try {
            File dir = new File(buildDir(), "prosody");
            // Deletes the data of an earlier run, so accounts only exist once they are registered
            // again.
            deleteTree(dir);
            File data = new File(dir, "data");
            data.mkdirs();
            File config = new File(dir, "prosody.cfg.lua");
            // The stubs paths are relative to the working directory, so the JVM must run from the
            // project root.
            String tls = new File("stubs/server/tls").getAbsolutePath();
            // With daemonize off, prosody stays the child process, so destroy() stops it. Required
            // encryption matches SecurityMode.required in AppRunner.xmppClient.
            Files.write(config.toPath(), Arrays.asList(
                    "run_as_root = true",
                    "plugin_paths = { \"" + new File("stubs/server/prosody").getAbsolutePath() + "\" }",
                    "daemonize = false",
                    "pidfile = \"" + new File(dir, "prosody.pid") + "\"",
                    "data_path = \"" + data + "\"",
                    "certificates = \"" + tls + "\"",
                    "interfaces = { \"127.0.0.1\" }",
                    "c2s_ports = { " + PORT + " }",
                    "authentication = \"internal_plain\"",
                    "c2s_require_encryption = true",
                    "modules_enabled = { \"roster\", \"saslauth\", \"tls\", \"disco\", \"ping\" }",
                    "modules_disabled = { \"s2s\" }",
                    "log = { info = \"" + new File(dir, "prosody.log") + "\" }",
                    "VirtualHost \"" + DOMAIN + "\"",
                    "    ssl = { certificate = \"" + tls + "/server-cert.pem\", key = \"" + tls + "/server-key.pem\" }",
                    "Component \"" + MUC + "\" \"muc\"",
                    "    modules_enabled = { \"muc_openfire_form\" }"), StandardCharsets.UTF_8);
            // The output goes to prosody.out, which waitForPort reads if the process exits early.
            Process process = new ProcessBuilder("prosody", "-F", "--config", config.getPath())
                    .redirectErrorStream(true)
                    .redirectOutput(new File(dir, "prosody.out"))
                    .start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            waitForPort(process, dir);
            // The property is set only after the port is open, so a failed start throws and the
            // next call tries again.
            System.setProperty(STARTED, config.getPath());
            return config.getPath();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("prosody did not start", e);
        }
    }

    /** The command that creates (or resets) an account, to which the user name, domain and password are added. */
    public static List<String> registerCommand() {
        // Calling start() here means every caller of the command gets a running server and the
        // current config path.
        return Arrays.asList("prosodyctl", "--config", start(), "register");
    }

    /**
     * Checks that the process is alive before each try, so a crash shows prosody's output instead
     * of a ten-second timeout.
     */
    private static void waitForPort(Process process, File dir) throws IOException, InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (!process.isAlive()) {
                throw new IOException("prosody exited: " + new String(Files.readAllBytes(new File(dir, "prosody.out").toPath()), StandardCharsets.UTF_8));
            }
            try (Socket ignored = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IOException("prosody does not listen on " + PORT);
    }

    /** target/ of this build: the parent of the folder the test classes were loaded from. */
    private static File buildDir() {
        try {
            // The class file sits at target/test-classes/tv/fenlera/giraffe/Prosody.class. Its
            // five parents are giraffe, fenlera, tv, test-classes and target. This needs the
            // classes to be loaded from a directory, not a jar.
            File classFile = new File(Prosody.class.getResource("Prosody.class").toURI());
            return classFile.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteTree(File dir) throws IOException {
        if (dir.exists()) {
            try (Stream<Path> paths = Files.walk(dir.toPath())) {
                // Reverse order puts children before their parents, so each directory is already
                // empty when it is deleted.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
