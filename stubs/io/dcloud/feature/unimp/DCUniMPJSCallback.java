// Stand-in for the uni-app host's reply channel to a mini-program event (DCUniMPJSCallback); the app never replies.
package io.dcloud.feature.unimp;

public interface DCUniMPJSCallback {
}
