// Replaces cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager (Android-auto-scroll-view-pager):
// a small replacement written for this project.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns to the next page (after the last one, the first) on a timer.
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mInterval;
    private final Runnable mScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns the page every {@code delayTimeInMills} ms from now on. */
    public void startAutoScroll(int delayTimeInMills) {
        mInterval = delayTimeInMills;
        mHandler.removeCallbacks(mScroll);
        mHandler.postDelayed(mScroll, mInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScroll);
        super.onDetachedFromWindow();
    }
}
