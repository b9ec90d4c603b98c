/*
 * Tests that VariableProcessor replaces each ${name} in a property value with that key's value
 * from PropertyData. The value is rewritten on the Property itself and the call returns true.
 */
package at.solrazo.properties.processor.test;

import at.solrazo.properties.Property;
import at.solrazo.properties.PropertyData;
import at.solrazo.properties.PropertyException;
import at.solrazo.properties.PropertyUnknownException;
import at.solrazo.properties.processor.VariableProcessor;

import junit.framework.TestCase;

/**
 * Test for {@link VariableProcessor}
 */
public class VariableProcessorTest extends TestCase {
    VariableProcessor proc = new VariableProcessor();
    PropertyData data = new PropertyData();

    public VariableProcessorTest(String name) {
        super(name);
    }
        
    public void testSimpleVarReplacement() throws PropertyException {
        Property p = new Property("key", "a${key1}b");
        // key1 is not yet in the data, so PropertyUnknownException is expected; any other
        // exception fails the test.
        try {
            proc.processProperty(data, p);
        } catch (PropertyUnknownException e) {
            assertTrue(true);
        } catch (Exception e) {
            fail("wrong exception");
        }
        data.setProperty("key1", "val1");
        // The same p is used again once key1 exists, and "${key1}" in "a${key1}b" becomes val1.
        assertTrue(proc.processProperty(data, p));
        assertEquals("aval1b", p.getValue());
    }

    public void testDoubleVarReplacement() throws PropertyException {
        Property p = new Property("key", "a${key1}b${key2}c");
        data.setProperty("key1", "val1");
        data.setProperty("key2", "val2");
        // Both references in one value are replaced, so the value becomes a + val1 + b + val2 + c.
        assertTrue(proc.processProperty(data, p));
        assertEquals("aval1bval2c", p.getValue());
    }
}
