/*
 * Fixes the server environment the app targets, here REL.
 */
package com.telverex.app.nim_demo.config;

final class ServerEnvs {
    static final ServerConfig.ServerEnv SERVER = ServerConfig.ServerEnv.REL;

}
