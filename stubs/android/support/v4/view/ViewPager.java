package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for support-v4's ViewPager: shows the adapter's current page, one page at a time (no
 * swiping, no pages kept off screen), and shows it again when the adapter's data changes.
 */
public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private int currentItem;
    private int shownItem;
    private Object shownPage;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            removePage();
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * Fires onPageSelected on every call, even for the page already shown or with no adapter, and
     * ignores smoothScroll; support-v4 stays silent in both cases.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        currentItem = item;
        populate();
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(currentItem);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** One page is kept at a time here. */
    public void setOffscreenPageLimit(int limit) {
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Always destroys and remakes the page, and never calls startUpdate, finishUpdate or
     * getItemPosition, which support-v4 does.
     */
    private void populate() {
        removePage();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
        shownItem = currentItem;
        shownPage = adapter.instantiateItem(this, shownItem);
    }

    private void removePage() {
        if (shownPage != null) {
            adapter.destroyItem(this, shownItem, shownPage);
            shownPage = null;
        }
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }
}
