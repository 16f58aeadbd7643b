/*
 * Shows a message in a single centered toast built from the toast layout. The toast, its text view
 * and the hide runnable are static, so every call reuses the same objects. Each call cancels any
 * pending hide, sets the new text, shows the toast and schedules a cancel 2.5 seconds later. Rapid
 * calls therefore restart the timer instead of stacking toasts.
 */
package com.eldero.android.hljqss.activity.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.hljqss.activity.R;

/**
 * 自定义toast
 */
public class CustomToast {

    private static Toast mToast;
    private static Handler mHandler = new Handler();
    private static TextView messageTv;
    /**
     * Only ever posted from showToast after mToast has been created, so mToast is set whenever
     * this runs.
     */
    private static Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };

    public static void showToast(Context context,String message){
        // Without dropping the earlier scheduled hide, an older timer could cancel the toast
        // shortly after a newer message appears.
        mHandler.removeCallbacks(hideToastRunnable);
        if(mToast == null){
            // The toast is kept for the process, so it holds the application, not this screen.
            context = context.getApplicationContext();
            View toastRoot = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast, null);
            messageTv = toastRoot.findViewById(R.id.message);
            mToast = new Toast(context);
            //设置Toast显示的位置，类似于Dialog
            mToast.setGravity(Gravity.CENTER, 0, 0);
            //设置Toast显示的时长
            mToast.setDuration(Toast.LENGTH_SHORT);
            //为Toast添加特定的视图
            mToast.setView(toastRoot);
        }
        // messageTv is assigned in the same branch that creates mToast, so it is set from the
        // first call on.
        messageTv.setText(message);
        mToast.show();
        // The hide fires 2500 ms after the latest call, whatever the toast's own short duration
        // does.
        mHandler.postDelayed(hideToastRunnable,2500);
    }

    public static void showToast(Activity context,int message){
        // Resolves the string resource id and delegates to the text overload.
        showToast(context,context.getResources().getString(message));
    }
}
