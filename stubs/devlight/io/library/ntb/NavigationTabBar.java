// Stand-in for the NavigationTabBar library, which no registry here serves: it keeps the tab models
// and their badges, follows a ViewPager and hands its page changes on. It draws nothing.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends View implements ViewPager.OnPageChangeListener {
    private List<Model> mModels = new ArrayList<>();
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModels(List<Model> models) {
        mModels = models;
    }

    public List<Model> getModels() {
        return mModels;
    }

    public void setViewPager(ViewPager viewPager, int index) {
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(index, false);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public static class Model {
        private boolean mBadgeShowed;

        public void showBadge() {
            mBadgeShowed = true;
        }

        public void hideBadge() {
            mBadgeShowed = false;
        }

        public boolean isBadgeShowed() {
            return mBadgeShowed;
        }

        public static class Builder {
            /**
             * The icon, colour, selected icon and title are ignored, so a built Model carries only
             * its badge flag; in the library, a Model keeps them to draw its tab.
             */
            public Builder(Drawable icon, int color) {
            }

            public Builder selectedIcon(Drawable selectedIcon) {
                return this;
            }

            public Builder title(String title) {
                return this;
            }

            public Model build() {
                return new Model();
            }
        }
    }
}
