/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.eldero.android.hljqss.activity.net;

public class Nothing {
}
