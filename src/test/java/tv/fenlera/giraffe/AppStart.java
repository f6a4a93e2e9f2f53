/*
 * Runs the backend as a separate JVM with this classpath, one account and the XMPP registration
 * command, then waits for its port. It sets standin.external so that AppRunner.backend() returns
 * null instead of starting a second server. It then runs StartRun through JUnitCore, prints each
 * failure trace and the counts, and stops the backend process.
 */
package tv.fenlera.giraffe;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

import java.io.File;
import java.net.Socket;

/**
 * The README's start command: starts the XMPP server (prosody) and the backend stand-in as its own
 * process (with one account, 13800000000 / 123456), then boots the app in Robolectric from its
 * launcher (StartRun).
 */
public class AppStart {

    public static void main(String[] args) throws Exception {
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        // registerCommand() calls Prosody.start(), so prosody is already running in this JVM
        // before the backend process starts.
        String xmppRegister = String.join(" ", Prosody.registerCommand());
        Process server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "standin.backend.BackendServer", "--port", String.valueOf(AppRunner.BACKEND_PORT),
                "--xmpp-register", xmppRegister,
                "--user", "13800000000:123456:giraffe").inheritIO().start();
        try {
            waitForPort(AppRunner.BACKEND_PORT);
            // This must be set before StartRun runs, because AppRunner.backend() checks it on
            // every call.
            System.setProperty("standin.external", "true");
            Result result = new JUnitCore().run(Request.aClass(StartRun.class));
            result.getFailures().forEach(f -> System.out.println(f.getTrace()));
            System.out.println(result.getRunCount() - result.getFailureCount() + " passed, " + result.getFailureCount() + " failed");
        } finally {
            server.destroy();
        }
        // System.exit runs the shutdown hook that Prosody.start registered, and that hook stops
        // the prosody process.
        System.exit(0);
    }

    /**
     * Tries up to 100 connections 100 ms apart, which gives the backend about ten seconds to
     * listen.
     */
    private static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the backend stand-in did not start");
    }
}
