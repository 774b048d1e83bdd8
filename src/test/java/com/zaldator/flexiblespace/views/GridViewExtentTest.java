/*
 * Measures a two-column GridViewExtent, a WrapContentListView and a plain ListView over the same
 * six 100 px rows, with an exact width and an UNSPECIFIED height, which is what a scrolling parent
 * gives its child. The custom views must report the height of all their rows. The plain list is
 * the control that shows why they are needed.
 */
package com.zaldator.flexiblespace.views;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;

import static org.junit.Assert.assertEquals;

/** GridViewExtent and WrapContentListView measure all their rows, for use inside scrolling screens. */
@RunWith(AppTestRunner.class)
public class GridViewExtentTest {

    @Test
    public void gridAndListShowEveryRowInsideAScrollingScreen() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayAdapter<String> rows = new ArrayAdapter<String>(a, 0, new String[]{"1", "2", "3", "4", "5", "6"}) {
            @Override
            public View getView(int i, View v, android.view.ViewGroup p) {
                TextView t = new TextView(a);
                // Each row is exactly 100 px tall, so the expected heights are sums of 100s.
                t.setLayoutParams(new AbsListView.LayoutParams(-1, 100));
                return t;
            }
        };
        GridViewExtent grid = new GridViewExtent(a);
        grid.setNumColumns(2);
        WrapContentListView list = new WrapContentListView(a);
        ListView plain = new ListView(a);
        int width = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        // Under an UNSPECIFIED height, Android's ListView measures only its first row; the custom
        // views must not.
        int scrolling = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (android.widget.AbsListView v : new android.widget.AbsListView[]{grid, list, plain}) {
            v.setAdapter(rows);
            v.measure(width, scrolling);
        }
        // Six items in two columns make three grid rows: 3 × 100 = 300, with no vertical spacing
        // set.
        assertEquals(300, grid.getMeasuredHeight());
        // Six rows of 100 plus the five dividers between them.
        assertEquals(600 + 5 * list.getDividerHeight(), list.getMeasuredHeight());
        assertEquals(100, plain.getMeasuredHeight());   // a plain list shows one row
    }
}
