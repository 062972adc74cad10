// Stand-in for the IM SDK's QueryDirectionEnum (in-process IM stand-in).
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD
}
