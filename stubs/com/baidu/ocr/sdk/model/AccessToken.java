// Stand-in for com.baidu.ocr.sdk.model.AccessToken (Baidu OCR SDK; not served): the token type; the stand-in OCR never grants one.
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
