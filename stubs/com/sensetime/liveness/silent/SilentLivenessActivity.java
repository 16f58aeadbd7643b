// Plain stand-in for SenseTime's silent liveness screen (not rebuilt here): it finishes at once,
// cancelled, unless a test has handed in the face image, which it then returns with RESULT_OK.
package com.sensetime.liveness.silent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SilentLivenessActivity extends Activity {
    /** The result intent's extra holding the JPEG face image. */
    public static final String EXTRA_FACE_IMAGE = "intent_faceback";
    /** Set only by a test. */
    public static byte[] faceImageForTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (faceImageForTest != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_FACE_IMAGE, faceImageForTest));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
