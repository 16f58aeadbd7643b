/*
 * A TextView that loads an icon font from the app's assets and applies it as its typeface. It only
 * does so when layout XML sets the iconfontPath attribute, read through the IconfontButton
 * styleable. Only the two-argument constructor reads that attribute, so views built with the one-
 * or three-argument constructors keep the default font.
 */
package com.eldero.android.hljqss.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eldero.android.hljqss.activity.R;

/**
 * 使用iconfont的TextView
 */
public class IconfontTextView extends TextView {

    String iconfontPath;

    public IconfontTextView(Context context) {
        super(context);
        init(context);
    }

    public IconfontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute must be read before init runs, because init decides from iconfontPath
        // alone.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.IconfontButton);

        this.iconfontPath = t.getString(R.styleable.IconfontButton_iconfontPath);

        init(context);
        // 释放 TypedArray 对象，这是推荐的用法
        t.recycle();
    }

    public IconfontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Without the iconfontPath attribute the view keeps its default font.
        if (iconfontPath == null) {
            return;
        }
        // The path is looked up relative to the assets folder. A new Typeface is created for each
        // view instance.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), iconfontPath);
        setTypeface(typeface);
    }
}
