// Stand-in for com.baidu.ocr.sdk.OCR (Baidu OCR SDK; its service can't be had): no token is ever granted, so callers take their error path.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {
    private static OCR sInstance;

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) sInstance = new OCR();
        return sInstance;
    }

    /**
     * The recognition service is not reachable: reports an error at once.
     */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError("OCR service not available"));
    }
}
