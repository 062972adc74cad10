/*
 * Callback that receives the crash file once it has been saved.
 */
package com.telverex.app.utils.crash;

import java.io.File;

public interface  CrashListener {
    public void afterSaveCrash(File file);
}
