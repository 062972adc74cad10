/*
 * Subclasses the Baidu speech-recognition activity ActivityMiniRecog without changes, so it
 * behaves exactly like it.
 */
package com.telverex.app.activity;

import com.baidu.aip.asrwakeup3.core.mini.ActivityMiniRecog;

public class TestActivity extends ActivityMiniRecog {
}
