// Plain stand-in for the bank's identity SDK (not rebuilt here): ID card OCR. No OCR runs here, so a listener
// hears nothing unless a test has handed in the entity to answer with.
package com.ccb.framework.ocr;

import android.content.Context;

import com.ccb.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.ccb.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;

public class CcbOcrIntentHelper {
    private static final CcbOcrIntentHelper instance = new CcbOcrIntentHelper();
    /** Set only by a test: the entities an OCR call then answers with. */
    public static OcrIDCardSideFrontEntity frontForTest;
    public static OcrIDCardSideBackEntity backForTest;

    public interface OcrIntentListener<T> {
        void onSuccess(T entity);
    }

    public static CcbOcrIntentHelper getInstance() {
        return instance;
    }

    public void startOcrIDcardSideFront(Context context, OcrIntentListener<OcrIDCardSideFrontEntity> listener) {
        if (frontForTest != null) {
            listener.onSuccess(frontForTest);
        }
    }

    public void startOcrIDcardSideBack(Context context, OcrIntentListener<OcrIDCardSideBackEntity> listener) {
        if (backForTest != null) {
            listener.onSuccess(backForTest);
        }
    }
}
