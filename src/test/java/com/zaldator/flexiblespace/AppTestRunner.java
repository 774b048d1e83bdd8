/*
 * After each test, runs TestServer.settle before Robolectric's own cleanup.
 */
package com.zaldator.flexiblespace;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** Robolectric's runner, letting each test's calls still in flight land before the next test starts. */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            // TestServer is loaded through the test's own class loader, so settle acts on the same
            // static state the test used and not on a copy in the runner's loader.
            bootstrappedMethod.getDeclaringClass().getClassLoader()
                    .loadClass(TestServer.class.getName()).getMethod("settle").invoke(null);
        } catch (Exception e) {
            // A failed settle is only printed, so super.afterTest always runs.
            e.printStackTrace();
        }
        super.afterTest(method, bootstrappedMethod);
    }
}
