/*
 * Builds one text tab per adapter page into a horizontal LinearLayout that fills the scroll view,
 * and keeps the highlight and scroll position in step with the pager. setViewPager creates the
 * tabs and registers a page listener. Every page selection and every colorizer change funnels into
 * updateSelection, which repaints all tabs from the pager's current item. The divider colour is
 * the strip's own background, seen through the one-pixel right margin after each tab.
 */
package vn.cylano.app.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling strip with one tab per page of a ViewPager, titled by the adapter's page titles.
 * Tapping an enabled tab shows its page; a disabled tab is greyed and ignores taps. The selected
 * tab takes the colorizer's indicator colour, and the gaps between tabs its divider colour.
 */
public class SlidingTabLayoutDays extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private TabColorizer tabColorizer;

    public SlidingTabLayoutDays(Context context) {
        this(context, null);
    }

    public SlidingTabLayoutDays(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // When the tabs are narrower than the view, fill viewport stretches the strip to the full
        // width, so the background colour covers the whole bar.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        // Before setViewPager this has no visible effect, because updateSelection returns early
        // without a pager.
        updateSelection();
    }

    /**
     * The pager must already have its adapter, since the adapter is used without a null check and
     * its count fixes how many tabs are built. The tabs are built only here, so a later adapter
     * change is not reflected.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        tabStrip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = dp(8);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so that each click listener keeps its own page index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(Color.BLACK);
            tab.setMinWidth(dp(64));
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.rightMargin = 1;
            tabStrip.addView(tab, params);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection();
                scrollToTab(position);
            }
        });
        updateSelection();
    }

    public void setTabEnabled(int index, boolean enabled) {
        // An out-of-range index gives a null child and is ignored.
        View tab = tabStrip.getChildAt(index);
        if (tab != null) {
            tab.setEnabled(enabled);
            tab.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    /**
     * Scrolls the strip so that the tab at index stands in the middle.
     */
    public void scrollToTab(int index) {
        View tab = tabStrip.getChildAt(index);
        if (tab != null) {
            // For example, tab left 500, strip width 360 and tab width 80 give a scroll x of 500 -
            // 140 = 360. smoothScrollTo keeps targets within the scrollable range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private void updateSelection() {
        if (viewPager == null) {
            return;
        }
        int current = viewPager.getCurrentItem();
        if (tabColorizer != null) {
            tabStrip.setBackgroundColor(tabColorizer.getDividerColor(current));
        }
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            boolean selected = i == current;
            tab.setSelected(selected);
            // Unselected tabs, and all tabs when there is no colorizer, are painted white, which
            // covers the strip background everywhere except the gaps.
            tab.setBackgroundColor(selected && tabColorizer != null ? tabColorizer.getIndicatorColor(i) : Color.WHITE);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates; for example, 8dp at density 1.5 gives 12.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
