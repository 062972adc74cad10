// Stand-in for the uni-app host's reply channel to a mini-program event (DCUniMPJSCallback).
package io.dcloud.feature.unimp;

public interface DCUniMPJSCallback {
    void invoke(Object data);
}
