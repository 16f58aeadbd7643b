// Plain stand-in for the bank's identity SDK (not rebuilt here): the SDK's server address setting.
package com.ccb.framework.config;

public class CcbAddress {
    private static String hostSecurity;

    public static void setHostSecurity(String host) {
        hostSecurity = host;
    }
}
