// Plain stand-in for SenseTime's interactive liveness SDK (not rebuilt here).
package com.sensetime.senseid.sdk.liveness.interactive;

public class InteractiveLivenessApi {
    public static String getVersion() {
        return "stand-in";
    }
}
