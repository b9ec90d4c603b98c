/*
 * Tests ConditionProcessor on single Property objects. The Property key is "@" plus the name of a
 * data key to test. Its value lists the allowed values, then optional "&key=values" clauses, then
 * "?" and the assignment to apply. Each test fills a PropertyData, calls processProperty and
 * checks the returned boolean and the rewritten key and value. setUp gives every test a fresh
 * processor and fresh data, so no property set in one test reaches another.
 */
package at.solrazo.properties.processor.test;

import at.solrazo.properties.Property;
import at.solrazo.properties.PropertyData;
import at.solrazo.properties.PropertyException;
import at.solrazo.properties.processor.ConditionProcessor;
import at.solrazo.properties.processor.IncludeProcessor;

import junit.framework.TestCase;

/**
 * Test for {@link ConditionProcessor}
 */
public class ConditionProcessorTest extends TestCase {
    ConditionProcessor proc = new ConditionProcessor();
    PropertyData data = new PropertyData();

    public ConditionProcessorTest(String name) {
        super(name);
    }
        
    protected void setUp() {
        proc = new ConditionProcessor();
        data = new PropertyData();        
    }
    
    public void testSimpleCondition() throws PropertyException {
        Property p = new Property("@key1", "val1?key5=val5");
        data.setProperty("key1", "val1");
        
        assertTrue(proc.processProperty(data, p));
        assertEquals("key5", p.getKey());
        assertEquals("val5", p.getValue());
        data.clearProperties();
        // A new Property is built here because the first call rewrote p to key5=val5, so the old p
        // no longer holds the condition.
        p = new Property("@key1", "val1?key5=val5");
        assertTrue(!proc.processProperty(data, p));
    }
    
    public void testSimpleConditionWithOr() throws PropertyException {
        Property p = new Property("@key3", "10,11?key8=val8");
        data.setProperty("key3", "11");
        assertTrue(proc.processProperty(data, p));
    }
    
    public void testComplexCondition() throws PropertyException {
        // All four clauses must hold: key1 in {10,11}, key2 = val2, key3 in {10,5} and key4 in
        // {0,20}. Each setProperty below satisfies one more clause, so the result stays false
        // until key4 is set.
        Property p = new Property("@key1", "10,11&key2=val2&key3=10,5&key4=0,20?key8=val8");
        assertTrue(!proc.processProperty(data, p));
        data.setProperty("key1", "10");
        assertTrue(!proc.processProperty(data, p));
        data.setProperty("key2", "val2");
        assertTrue(!proc.processProperty(data, p));
        data.setProperty("key3", "5");
        assertTrue(!proc.processProperty(data, p));
        data.setProperty("key4", "20");
        assertTrue(proc.processProperty(data, p));
        assertEquals("key8", p.getKey());
        assertEquals("val8", p.getValue());

    }
    
    public void testConditionalIncludeBySystemProperty() throws PropertyException {
    	data.setProperty("at.solrazo.ENV", "SIM");
    	Property p = new Property("@at.solrazo.ENV", "SIM,HUR?@include /at/solrazo/properties/processor/test/unit.properties");
    	// With IncludeProcessor chained as the next processor, processProperty is expected to
    	// return false even though at.solrazo.ENV is SIM, a listed value.
    	proc.setNextProcessor(new IncludeProcessor());
    	assertTrue(!proc.processProperty(data, p));
    	data.setProperty("at.solrazo.lulatsch", "HUR");
    	// Same include line tested on a second key that holds the other listed value, HUR, with
    	// the same expected result.
    	p = new Property("@at.solrazo.lulatsch", "SIM,HUR?@include /at/solrazo/properties/processor/test/unit.properties");
    	assertTrue(!proc.processProperty(data, p));
    }
}
