/*
 * Declares the server environments, each with a one-letter tag, and reports whether
 * ServerEnvs.SERVER selects the test environment.
 */
package com.telverex.app.nim_demo.config;

/**
 * 服务器配置
 */
public final class ServerConfig {

    /**
     * 根据环境配置
     */
    public enum ServerEnv {
        TEST("t"), // 测试服
        PRE_REL("p"), // 预发布服
        REL("r"); // 正式服

        String tag;

        ServerEnv(String tag) {
            this.tag = tag;
        }
    }

    /**
     * 是否为测试服
     */
    public static boolean testServer() {
        return ServerEnvs.SERVER == ServerEnv.TEST;
    }
}
