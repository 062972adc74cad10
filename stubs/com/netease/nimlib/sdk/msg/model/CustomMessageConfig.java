// Stand-in for the IM SDK's CustomMessageConfig (in-process IM stand-in).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    public boolean enablePush = true;
}
