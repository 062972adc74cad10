// Stand-in for the IM SDK's AuthService (in-process IM stand-in).
package com.netease.nimlib.sdk.auth;

public interface AuthService {
    void logout();
}
