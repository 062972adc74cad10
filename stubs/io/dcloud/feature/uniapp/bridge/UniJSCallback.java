// Stand-in for the uni-app host's JS callback passed to module methods (UniJSCallback).
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
