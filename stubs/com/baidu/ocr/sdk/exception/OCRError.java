// Stand-in for com.baidu.ocr.sdk.exception.OCRError (Baidu OCR SDK; not served): an OCR failure with its message.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
