/*
 * Serializable callback, so a lambda can be placed in an Intent extra.
 */
package com.telverex.rebuild.ui.utils;

import java.io.Serializable;
import java.util.List;

/**
 * description ：作为Intent参数传递给Activity的回调接口
 */
public interface IntentCallBack extends Serializable {

	void onReceive(boolean isSuccess, String argument, List<?> extra);
}
