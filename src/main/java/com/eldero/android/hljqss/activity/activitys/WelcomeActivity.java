/*
 * Shows a full-screen swipeable intro of four image pages with a row of indicator dots, and closes
 * itself with result INTENT_INTRO_RESULT when the user drags on the last page without turning it.
 * onCreate sets the window flags first, then builds the page list, the adapter and one dot per
 * page, and then attaches a page listener. The listener keeps the selected dot in step with the
 * current page through currPageIndex. It also uses a private flag, driven by scroll-state changes,
 * to tell a plain drag on the last page from a swipe that only arrived there.
 */
package com.eldero.android.hljqss.activity.activitys;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.eldero.android.hljqss.activity.R;
import com.eldero.android.hljqss.activity.model.ViewPagerImg;
import com.eldero.android.hljqss.activity.utils.ContantsKt;
import com.eldero.android.hljqss.activity.utils.WelcomeViewpagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Welcome guide: one page per ViewPagerImg with a matching dot. Dragging past the last page ends
 * the activity with result INTENT_INTRO_RESULT.
 */
public class WelcomeActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private LinearLayout mLlLayoutDots;
    /**
     * mDatas and dots are parallel lists: page i of the adapter matches dot i, so both must keep
     * the same order and size.
     */
    private List<ViewPagerImg> mDatas=new ArrayList<ViewPagerImg>();
    private LinearLayout.LayoutParams mDotParams;
    private WelcomeViewpagerAdapter mWelcomeViewpagerAdapter;
    private List<ImageView> dots = new ArrayList<>();
    /**
     * Index of the page whose dot is selected; it starts at 0 to match the dot that initDots
     * selects first.
     */
    private int currPageIndex;

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set; requesting them after
        // setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Boolean isAlpha = false;
        try {
            // Any failure reading the build-config flag, including a non-Boolean value that makes
            // the cast fail, falls back to false, so the window keeps its default bars.
            isAlpha = (Boolean) ContantsKt.getBuildConfigValue(ContantsKt.isAlphaStatusBar);
        } catch (Exception e) {
            isAlpha = false;
        }
        if(isAlpha){
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
                Window window = getWindow();
                //取消状态栏透明，为了让defaultStatusBarColor 起作用。
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                //设置系统UI只用，为了内容部分填充屏幕，状态栏和导航栏自动隐藏，透明状态栏与导航栏起作用
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                //添加 android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS，指示一个window 负责绘制 系统状态栏的背景
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Colour 0 is fully transparent ARGB, so with the layout flags above the content
                // shows through both bars.
                window.setStatusBarColor(0);
                window.setNavigationBarColor(0);
            } else  if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){
                // Before Lollipop the bar colour cannot be set, so only the status bar is made
                // translucent here and the navigation bar is left as it is.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // initView must run first because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();

    }

    private void initView() {
        mViewPager = findViewById(R.id.viewPager);
        mLlLayoutDots = findViewById(R.id.llLayoutDots);
    }

    private void initData() {
        mDatas.add(new ViewPagerImg(R.mipmap.page1,R.mipmap.pagetitle1));//  图片更换
        mDatas.add(new ViewPagerImg(R.mipmap.page2,R.mipmap.pagetitle2));
        mDatas.add(new ViewPagerImg(R.mipmap.page3,R.mipmap.pagetitle3));
        mDatas.add(new ViewPagerImg(R.mipmap.page4,R.mipmap.pagetitle4));

        // Pages must be added before these calls, because the adapter receives mDatas and initDots
        // creates one dot per entry.
        initViewPager();
        initDots();
    }
    private void initViewPager() {

        mWelcomeViewpagerAdapter = new WelcomeViewpagerAdapter(this, mDatas);
        mViewPager.setAdapter(mWelcomeViewpagerAdapter);

    }
    private void initDots() {
        // The right margin is given in dp and converted to pixels; for example, 10 dp on a
        // density-3.0 screen gives 30 px. The same params object is shared by every dot.
        mDotParams = new LinearLayout.LayoutParams(
                // 圆点宽高
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 圆点右边距
        mDotParams.rightMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f, getResources()
                        .getDisplayMetrics());

        for (int i = 0; i < mDatas.size(); i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setImageResource(R.drawable.dot_selector);
            imageView.setSelected(false);
            mLlLayoutDots.addView(imageView, mDotParams);
            dots.add(imageView);
        }

        // Selects the first dot to match page 0; this throws if mDatas is empty.
        dots.get(0).setSelected(true);
    }
    private void initListener() {
        initViewPagerListener();
    }

    private void initViewPagerListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            //flag 作用：判断在最后一个引导页时是否只是继续拖拽而没有发生翻页
            // 主要是在 onPageScrollStateChanged 方法中进行判断
            private boolean flag = false;


            @Override
            public void onPageSelected(int position) {
                // Clears the previously selected dot before marking the new one; with four pages
                // the positions run 0 to 3, so the modulo leaves them unchanged.
                dots.get(currPageIndex % mDatas.size()).setSelected(false);
                currPageIndex = position;
                dots.get(currPageIndex % mDatas.size()).setSelected(true);
            }

            /**
             * 当页面开始滑动时，三种状态的变化编号
             * public static final int SCROLL_STATE_IDLE = 0; // 空闲状态
             * public static final int SCROLL_STATE_DRAGGING = 1; // 是当页面开始滑动的时候，手指模拟拖拽滑动
             * public static final int SCROLL_STATE_SETTLING = 2; // 释放触摸后下一屏自动乎到屏幕的状态
             */
            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d("vivi", "onPageScrollStateChanged: " + state);
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE://空闲状态，且在最后一页拖拽而未翻页时，结束引导页
                        Log.d("vivi", "SCROLL_STATE_IDLE: " + state + "  mViewPager.getCurrentItem() " + mViewPager.getCurrentItem());
                        // Trace: on the last page, a drag that cannot move gives DRAGGING (flag
                        // false) and then IDLE, so the activity finishes. A swipe that reaches the
                        // last page passes through SETTLING (flag true), so its IDLE does not
                        // finish.
                        if (mViewPager.getCurrentItem() == mWelcomeViewpagerAdapter.getCount()-1 && !flag) {
                            setResult(ContantsKt.INTENT_INTRO_RESULT);//返回结果并关闭引导页
                            WelcomeActivity.this.finish();
                        }
                        // Set after every IDLE check, so a later IDLE with no new drag between
                        // does not finish the activity.
                        flag = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING://手机点住屏幕并开始滑动
                        flag = false;
                        Log.d("vivi", "SCROLL_STATE_DRAGGING: " + state);
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING://手指松开屏幕最后自动播放一页(手指当前不在屏幕上,界面在自动播放)
                        flag = true;
                        Log.d("vivi", "SCROLL_STATE_SETTLING: " + state);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });


    }



    /**
     * 屏蔽返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without reaching super, so the default back handling that
        // super.onKeyDown would start never runs and the intro cannot be left this way; every
        // other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
