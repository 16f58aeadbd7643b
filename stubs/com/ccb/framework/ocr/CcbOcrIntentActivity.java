// Plain stand-in for the bank's identity SDK (not rebuilt here): the OCR screen's cached result key.
package com.ccb.framework.ocr;

public class CcbOcrIntentActivity {
    public static String OCR_KEY = "";
}
