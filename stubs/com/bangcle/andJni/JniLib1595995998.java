// Plain stand-in for a native code packer's entry points (not rebuilt here): the bodies they
// stand for are hidden in native code, so these return nothing, false and null.
package com.bangcle.andJni;

public class JniLib1595995998 {
    public static void cV(Object... args) {
    }

    public static boolean cZ(Object... args) {
        return false;
    }

    public static Object cL(Object... args) {
        return null;
    }
}
