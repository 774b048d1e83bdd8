/*
 * Opens ProductDetailsActivity with a product code and checks both outcomes. A known code fills
 * the fields under rl_root. An unknown code hides rl_root and shows the code itself in tv_error.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class ProductDetailsActivityTest {
    static { TestServer.get(); }

    /**
     * Passes the code as the code_product extra and runs the full lifecycle through setup.
     */
    static ProductDetailsActivity open(String code) {
        return Robolectric.buildActivity(ProductDetailsActivity.class, new Intent().putExtra("code_product", code)).setup().get();
    }

    static String text(ProductDetailsActivity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test
    public void showsTheProductOfTheCodeOrTheUnknownCode() throws Exception {
        ProductDetailsActivity a = open("P001");
        // The details arrive asynchronously, so the test waits until rl_root becomes visible.
        TestServer.waitFor(() -> a.findViewById(R.id.rl_root).getVisibility() == View.VISIBLE);
        assertEquals("实木地板", text(a, R.id.tv_name));
        // Each field's text carries its own label prefix, so the assertions compare the whole
        // string, whatever the view id.
        assertEquals("产地：浙江", text(a, R.id.tv_zhucai));
        assertEquals("规格：910x125x18mm", text(a, R.id.tv_gongyi));
        assertEquals("材质：橡木", text(a, R.id.tv_ruanbao));
        assertEquals("简介：E0级环保实木地板", text(a, R.id.tv_chicun));

        ProductDetailsActivity b = open("X999");
        TestServer.waitFor(() -> b.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        assertEquals("X999", text(b, R.id.tv_error));
        // The error case also hides rl_root.
        assertEquals(View.GONE, b.findViewById(R.id.rl_root).getVisibility());
    }
}
