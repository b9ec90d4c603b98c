/*
 * Tests that a shared PraefixProcessor keeps state across calls. An "@praefix" property returns
 * false and sets the prefix, and a later plain property gets "prefix." put in front of its key and
 * returns true. An empty prefix leaves keys unchanged.
 */
package at.solrazo.properties.processor.test;

import at.solrazo.properties.Property;
import at.solrazo.properties.PropertyData;
import at.solrazo.properties.PropertyException;
import at.solrazo.properties.processor.PraefixProcessor;

import junit.framework.TestCase;

/**
 * Test for {@link PraefixProcessor}
 */
public class PraefixProcessorTest extends TestCase {
    /**
     * JUnit 3 builds a new TestCase instance for each test method, so each test starts with a
     * fresh processor and no prefix.
     */
    PraefixProcessor proc = new PraefixProcessor();
    PropertyData data = new PropertyData();

    public PraefixProcessorTest(String name) {
        super(name);
    }
        
    public void testPraefixStart() throws PropertyException {
        Property p = new Property("@praefix", "at.solrazo.test");
        assertTrue(!proc.processProperty(data, p));
        p = new Property("a", "awert");
        assertTrue(proc.processProperty(data, p));
        // "at.solrazo.test" + "." + "a" gives the expected key; the value is untouched.
        assertEquals("at.solrazo.test.a", p.getKey());
        assertEquals("awert", p.getValue());
    }
    
    public void testPraefixEnd() throws PropertyException {
        Property p = new Property("@praefix", "");
        assertTrue(!proc.processProperty(data, p));
        p = new Property("a", "awert");
        assertTrue(proc.processProperty(data, p));
        assertEquals("a", p.getKey());
        assertEquals("awert", p.getValue());
    }
}
