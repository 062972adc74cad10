// Stand-in for the uni-app host's running mini-program handle (IUniMP).
package io.dcloud.feature.sdk.Interface;

import org.json.JSONObject;

import java.util.List;

public interface IUniMP {
    String getAppid();

    String getRedirectPath();

    JSONObject getArguments();

    /** Sends an event to the running mini-program; false when it is closed. */
    boolean sendUniMPEvent(String event, Object data);

    /** Events the mini-program received, each {event, data}. */
    List<Object[]> getReceivedEvents();

    boolean isRuning();

    boolean closeUniMP();
}
