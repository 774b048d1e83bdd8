/*
 * Follows the package button from the order progress screen. MyDynamicActivityTest.open builds
 * that screen for acid 1003. Its ll_package click yields the intent that builds
 * LookPackageActivity. That screen's image then opens DynamicPackageActivity on the package page
 * for the same acid.
 */
package com.zaldator.flexiblespace.activity;

import android.content.Intent;

import com.zaldator.flexiblespace.R;
import com.zaldator.flexiblespace.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zaldator.flexiblespace.AppTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The package button of the order progress: LookPackageActivity → DynamicPackageActivity. */
@RunWith(AppTestRunner.class)
public class LookPackageActivityTest {
    static { TestServer.get(); }

    @Test
    public void packageImageOpensThePackagePage() throws Exception {
        MyDynamicActivity a = MyDynamicActivityTest.open("1003", "2", 18);
        a.findViewById(R.id.ll_package).performClick();
        // The intent the progress screen started is used to build the next screen, so its extras
        // pass through as they do in the app.
        LookPackageActivity look = Robolectric.buildActivity(LookPackageActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        look.findViewById(R.id.iv_package_detail).performClick();
        Intent page = shadowOf(look).getNextStartedActivity();
        assertEquals(DynamicPackageActivity.class.getName(), page.getComponent().getClassName());
        // The page address carries the acid given to the progress screen.
        assertTrue(page.getStringExtra("htmlurl").endsWith("/html/package.html?acid=1003"));
        look.findViewById(R.id.iv_left).performClick();
        // The back arrow closes the package screen.
        assertTrue(look.isFinishing());
    }
}
