// Plain stand-in for the bank's identity SDK (not rebuilt here): the SDK's base activity.
package com.ccb.framework.app;

import android.app.Activity;

public class CcbActivity extends Activity {
}
