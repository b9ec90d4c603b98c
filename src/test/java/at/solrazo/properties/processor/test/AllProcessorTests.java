package at.solrazo.properties.processor.test;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Test for All processors
 */
public class AllProcessorTests {
    public static Test suite() {
        // Only the four processor tests; AllTests adds this suite to the full run.
        TestSuite suite = new TestSuite();
        suite.addTestSuite(ConditionProcessorTest.class);
        suite.addTestSuite(IncludeProcessorTest.class);
        suite.addTestSuite(PraefixProcessorTest.class);
        suite.addTestSuite(VariableProcessorTest.class);
        return suite;
    }
}
