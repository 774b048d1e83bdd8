/*
 * Puts a CategoryTabStrip and a LazyViewPager with three blank pages into a bare activity, wires
 * them up, and then clicks the tabs. It checks that clicks move the pager only for reached tabs,
 * and that the text colours show three states: selected #54babb, reached #262626 and not reached
 * #7b7b7b. The colours are read from each tab's category_text view.
 */
package com.zaldator.flexiblespace.views;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The tab strip as MyDynamicActivity drives it: titles, pager, then the number of tabs reached. */
@RunWith(AppTestRunner.class)
public class CategoryTabStripTest {

    @Test
    public void reachedTabsSwitchThePageAndTheSelectedOneIsHighlighted() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(a);
        CategoryTabStrip strip = new CategoryTabStrip(a, null);
        LazyViewPager pager = new LazyViewPager(a);
        // Three plain pages, one for each title set below.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
            public Object instantiateItem(ViewGroup c, int i) { View v = new View(a); c.addView(v); return v; }
            public void destroyItem(ViewGroup c, int i, Object o) { c.removeView((View) o); }
        });
        root.addView(strip);
        root.addView(pager);
        a.setContentView(root);
        strip.setTitleText(Arrays.asList("回访", "量房", "方案"));
        strip.setViewPager(pager);
        // With 2, tabs 0 and 1 count as reached; tab 2 stays grey and, as the later click shows,
        // does not move the pager.
        strip.setCanIndex(2);

        // The strip's first child holds one view per title, in title order.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("量房", title(tabs, 1).getText().toString());
        // Before any click, no tab has the selected colour: the current tab 0 shows #262626 like
        // any other reached tab.
        assertEquals(Color.parseColor("#262626"), title(tabs, 0).getCurrentTextColor());
        assertEquals(Color.parseColor("#7b7b7b"), title(tabs, 2).getCurrentTextColor());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // A click on a reached tab both moves the pager and gives that tab #54babb.
        assertEquals(Color.parseColor("#54babb"), title(tabs, 1).getCurrentTextColor());
        tabs.getChildAt(2).performClick();   // not reached yet
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Once tab 1 is left it goes back to the reached colour, so only the tab clicked last
        // keeps #54babb.
        assertEquals(Color.parseColor("#262626"), title(tabs, 1).getCurrentTextColor());
    }

    /**
     * Reads the title TextView of tab i.
     */
    static TextView title(ViewGroup tabs, int i) { return (TextView) tabs.getChildAt(i).findViewById(R.id.category_text); }
}
