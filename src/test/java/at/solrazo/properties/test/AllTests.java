/*
 * Builds the full test run: the processor suite, then the ExtendedProperties, XProperties,
 * concurrency and auto-reload tests. One system property is set before any of them runs.
 */
package at.solrazo.properties.test;

import at.solrazo.properties.processor.test.AllProcessorTests;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Suite of all tests in the properties component.
 */
public class AllTests {
    public static Test suite() {
        // Set once here, before any suite is built or run, so every test in the run sees it.
        System.setProperty("at.solrazo.properties.system.sample", "true");
        TestSuite suite = new TestSuite();
        suite.addTest(AllProcessorTests.suite());
        suite.addTestSuite(ExtendedPropertiesTest.class);
        suite.addTest(XPropertiesTest.suite());
        // LoadFailTest is not added; its own suite needs a JVM where PropertyData was never
        // loaded.
        suite.addTestSuite(ConcurrencyTest.class);
        suite.addTestSuite(AutoReloadTest.class);
        return suite;
    }
}
