package com.telverex;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

/**
 * Gives the backend stand-in's address (system property telverex.server) before the first app class reads it:
 * Urls reads it once per run, so a test class that reads Urls before any stand-in starts would otherwise fix the
 * real address for every later class. Stand-ins then start on this address's port.
 */
public class ServerAddress implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        if (System.getProperty("telverex.server") != null) return;
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("telverex.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
