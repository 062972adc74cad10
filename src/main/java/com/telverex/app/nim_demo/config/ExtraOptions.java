/*
 * provide has an empty body, so calling it has no effect.
 */
package com.telverex.app.nim_demo.config;

public class ExtraOptions {
    public static void provide() {
    }
}
