// Stand-in for the uni-app host's running mini-program handle (IUniMP).
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    /** Sends an event to the running mini-program; false when it is closed. */
    boolean sendUniMPEvent(String event, Object data);

    boolean isRuning();

    boolean closeUniMP();
}
