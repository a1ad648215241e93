// Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk.controller.HttpEventFilter).
package com.xiaomi.mistatistic.sdk.controller;

import com.xiaomi.mistatistic.sdk.data.HttpEvent;

public interface HttpEventFilter {
    HttpEvent onEvent(HttpEvent event);
}
