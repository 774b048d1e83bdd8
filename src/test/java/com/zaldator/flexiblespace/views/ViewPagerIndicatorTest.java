/*
 * Builds a ViewPagerIndicator on a bare activity and checks its title views, tap reporting,
 * selected-text colours and indicator line colour. The line colour is caught by drawing onto a
 * Canvas subclass that records the paint of every drawLine call, so no bitmap is needed.
 */
package com.zaldator.flexiblespace.views;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class ViewPagerIndicatorTest {

    @Test
    public void showsTitlesMarksTheSelectedTabAndReportsTaps() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPagerIndicator indicator = new ViewPagerIndicator(a);
        List<Integer> tapped = new ArrayList<>();
        // The listener receives the index of the tapped title.
        indicator.setonClick(tapped::add);
        indicator.setTitleList(Arrays.asList("整装", "快装", "案例"));
        assertEquals(3, indicator.getTitleCount());
        // Each title becomes a TextView directly inside getLLview(), in list order.
        TextView second = (TextView) indicator.getLLview().getChildAt(1);
        assertEquals("快装", second.getText().toString());
        second.performClick();
        assertEquals(Arrays.asList(1), tapped);
        // setTextColor(i) marks tab i as selected: tab 1 turns #54babb, and it goes back to
        // #262626 when 2 is selected.
        indicator.setTextColor(1);
        assertEquals(Color.parseColor("#54babb"), second.getCurrentTextColor());
        indicator.setTextColor(2);
        assertEquals(Color.parseColor("#262626"), second.getCurrentTextColor());

        // Takes a colour resource id; the draw below checks the value it resolves to.
        indicator.setIndicatorColor(R.color.black_262626);
        List<Integer> lineColours = new ArrayList<>();
        indicator.draw(new Canvas() {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint p) { lineColours.add(p.getColor()); }
        });
        // Exactly one line is drawn, and in the colour that was set.
        assertEquals(Arrays.asList(Color.parseColor("#262626")), lineColours);
    }
}
