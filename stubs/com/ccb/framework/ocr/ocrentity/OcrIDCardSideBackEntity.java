// Plain stand-in for the bank's identity SDK (not rebuilt here): an OCR result.
package com.ccb.framework.ocr.ocrentity;

public class OcrIDCardSideBackEntity {
}
