/*
 * Runs tests under Robolectric while keeping the org.apache.http package out of the sandbox class
 * loader, so those classes load unmodified from the test classpath.
 */
package com.dornetia.mojodroid.sg;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the Apache HTTP client taken whole from httpclient 4.5.14 rather than partly
 * from the old copy inside android-all (whose SSL socket factory the new client cannot use).
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration for this test method, so every other
        // instrumentation rule stays in force and only this one package is excluded.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http").build();
    }
}
