// Stand-in for the IM SDK's TeamTypeEnum (in-process IM stand-in).
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal, Advanced
}
