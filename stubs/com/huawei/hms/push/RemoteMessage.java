// Stand-in for Huawei push's RemoteMessage: the message a run hands the app's push service (the app reads none of its data).
package com.huawei.hms.push;

public class RemoteMessage {
}
