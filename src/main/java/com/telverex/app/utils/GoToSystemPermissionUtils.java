/*
 * Declares an empty utility class with no members.
 */
package com.telverex.app.utils;

public class GoToSystemPermissionUtils {
}
