/*
 * Reads one property from the PropertyData singleton 100000 times on the test thread, expecting
 * "Hello" each time. At the same time a second thread keeps reading the property and reloading
 * every 100 ms. The threads share two static volatile fields: stopThreads ends the background
 * loop, and failure carries any exception that thread caught back to the test thread.
 */
package at.solrazo.properties.test;

import at.solrazo.properties.PropertyData;
import at.solrazo.properties.PropertyException;

import junit.framework.TestCase;

/**
 * Test for concurrency of property access
 */
public class ConcurrencyTest extends TestCase {
    static volatile boolean stopThreads = false;
    static volatile Exception failure;
    
    public ConcurrencyTest(String name) {
        super(name);
    }

    public void testTwoThreads() throws PropertyException {
        final Thread t = new Thread() {
            public void run() {
                // Exceptions are caught inside the loop, so one failure does not stop the thread;
                // only the last one is kept in failure.
                while (!stopThreads) {
                    try {
                        PropertyData.getInstance().getProperty("at.solrazo.properties.test.string");
                        PropertyData.getInstance().reload();
                        sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                        failure = e;
                    }
                }
            }
        };

        PropertyData.getInstance(); // cause the root-file to be read
        t.start();

        try {
            for (int i = 0; i < 100000; i++) {
                String value = PropertyData.getInstance().getProperty("at.solrazo.properties.test.string");
                assertEquals(value, "Hello");
            }
        } finally {
            // Set in finally so the background thread stops even when an assertEquals fails.
            stopThreads = true;
        }
        // Any exception thrown during a read or reload on the other thread fails the test here.
        assertNull(failure);
    }
}
