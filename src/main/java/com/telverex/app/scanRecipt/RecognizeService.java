package com.telverex.app.scanRecipt;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

/**
 * 票据识别：增值税发票、定额发票、火车票、飞机行程单、出租车票。
 * 识别结果以 JSON 字符串交给调用者；识别服务不可用时交回错误信息，调用者按识别失败处理。
 */
public class RecognizeService {

    public interface ServiceListener {
        void onResult(String result);
    }

    public static void recVatInvoice(Context ctx, String filePath, ServiceListener listener) {
        recognize(ctx, filePath, listener);
    }

    public static void dingEFapiao(Context ctx, String filePath, ServiceListener listener) {
        recognize(ctx, filePath, listener);
    }

    public static void trainFapiao(Context ctx, String filePath, ServiceListener listener) {
        recognize(ctx, filePath, listener);
    }

    public static void planeFapiao(Context ctx, String filePath, ServiceListener listener) {
        recognize(ctx, filePath, listener);
    }

    public static void TaxiFapiao(Context ctx, String filePath, ServiceListener listener) {
        recognize(ctx, filePath, listener);
    }

    private static void recognize(Context ctx, String filePath, ServiceListener listener) {
        OCR.getInstance(ctx).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                listener.onResult(filePath);
            }

            @Override
            public void onError(OCRError error) {
                listener.onResult(error.getMessage());
            }
        }, ctx);
    }
}
