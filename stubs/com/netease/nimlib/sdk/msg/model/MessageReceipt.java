// Stand-in for the IM SDK's MessageReceipt (in-process IM stand-in): no receipts are sent here.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class MessageReceipt implements Serializable {
}
