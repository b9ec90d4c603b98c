/*
 * Runs JUnit 3 tests against the XProperties lookup API, including typed getters, node and
 * sub-node key listing, group properties, reloads, a switched root file, system-property values
 * and metadata lookups. The tests share one global property store through PropertyData and
 * XProperties statics and change it with reload, reset and System.setProperty calls. Because of
 * this, suite() fixes the run order. setUp resets the environment property before each method.
 */
package at.solrazo.properties.test;

import at.solrazo.properties.PropertyData;
import at.solrazo.properties.PropertyException;
import at.solrazo.properties.PropertyLoader;
import at.solrazo.properties.PropertyUnknownException;
import at.solrazo.properties.XProperties;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Iterator;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class XPropertiesTest extends TestCase {
	
    /**
     * TestSuite.createTest passes the method name here, so each instance runs just that one named
     * test.
     */
    public XPropertiesTest(String name) {
		super(name);
	}

    /**
     * The methods in the order written: testOverwriteRootPropertiesName switches the root file
     * for the methods after it.
     */
    public static Test suite() {
        String[] names = {"testAccess", "testNodeAccess", "testSubNodeAccess", "testConditionalInclude",
            "testGetNodeOfPackage", "testReload", "testLoadFromFile", "testGroupProperties", "testGroupSPortalRight",
            "testGroupSPortalTest", "testAccessGroupPropertiesAsProperty", "testAccessPropertiesOfANode",
            "testOverwriteRootPropertiesName", "testAccessSystemProperty", "testPrefix", "testGetPropertiesMap",
            "testGetPropertyInfo"};
        // Adding the tests one by one from the array keeps them in array order instead of
        // reflection order, which the shared store needs.
        TestSuite suite = new TestSuite();
        for (String name : names) {
            suite.addTest(TestSuite.createTest(XPropertiesTest.class, name));
        }
        return suite;
    }

	/**
	 * The expected values come from the properties file for this class's node. Any change to that
	 * file has to be matched here.
	 */
	public void testAccess() throws PropertyUnknownException, ParseException {
		XProperties xp = XProperties.getNode(this.getClass());
		assertEquals("Hello", xp.get("string"));
		assertEquals(10, xp.getInt("int"));
		assertEquals(3.1415, xp.getDouble("double"), 0);
		// A delta of 0 on the double and float asserts means exact equality of the parsed number.
		assertEquals(0.01f, xp.getFloat("float"), 0);
        assertTrue(xp.getBoolean("boolean"));
        assertTrue(!xp.getBoolean("boolean2"));
        // The multi-line value is expected to be joined with no newline or space between the two
        // parts.
        assertEquals("erste Zeile" + "zweite Zeile", xp.get("mehrzeilig"));
        // Calendar.getInstance starts from the current moment, so every field down to the
        // millisecond is set. Otherwise the Date equality below would fail.
        Calendar datum = Calendar.getInstance();
        datum.set(Calendar.DAY_OF_MONTH, 27);
        datum.set(Calendar.MONTH, Calendar.JUNE);
        datum.set(Calendar.YEAR, 1977);
        datum.set(Calendar.HOUR_OF_DAY, 0);
        datum.set(Calendar.MINUTE, 0);
        datum.set(Calendar.SECOND, 0);
        datum.set(Calendar.MILLISECOND, 0);
        assertEquals(datum.getTime(), xp.getDate("date"));
        datum.set(Calendar.DAY_OF_MONTH, 1);
        datum.set(Calendar.MONTH, Calendar.JANUARY);
        datum.set(Calendar.YEAR, 1970);
        datum.set(Calendar.HOUR_OF_DAY, 15);
        datum.set(Calendar.MINUTE, 12);
        datum.set(Calendar.SECOND, 34);
        datum.set(Calendar.MILLISECOND, 0);
        assertEquals(datum.getTime(), xp.getTime("time"));
        // getRoot reads a key that lives outside any package node.
        assertEquals("Sample", XProperties.getRoot().get("propertyWithoutPackage"));
        PropertyData.getInstance().forceReload();
    }

    /**
     * Keys must come back in the order a, b, c, d, so the test depends on ordered iteration. The
     * parent node test1 lists only a and b, which means keys of its sub-node sample are not
     * included, and at.solrazo has no keys at all.
     */
    public void testNodeAccess() throws PropertyUnknownException {
        XProperties pelem = XProperties.getNodeOfPackage("at.solrazo.properties.test1.sample");
        Iterator keys = pelem.getKeys();
        assertTrue(keys.hasNext());
        assertEquals("a", keys.next());
        assertTrue(keys.hasNext());
        assertEquals("b", keys.next());
        assertTrue(keys.hasNext());
        assertEquals("c", keys.next());
        assertTrue(keys.hasNext());
        assertEquals("d", keys.next());
        assertTrue(!keys.hasNext());
        pelem = XProperties.getNodeOfPackage("at.solrazo.properties.test1");
        keys = pelem.getKeys();
        assertTrue(keys.hasNext());
        assertEquals("a", keys.next());
        assertTrue(keys.hasNext());
        assertEquals("b", keys.next());
        assertTrue(!keys.hasNext());
        pelem = XProperties.getNodeOfPackage("at.solrazo");
        keys = pelem.getKeys();
        assertTrue(!keys.hasNext());
    }

    public void testSubNodeAccess() throws PropertyUnknownException {
        // getSubNode("sample") on test1 must give the same keys as asking for the full dotted
        // package name.
        XProperties pelem = XProperties.getNodeOfPackage("at.solrazo.properties.test1").getSubNode("sample");
        Iterator keys = pelem.getKeys();
        assertTrue(keys.hasNext());
        assertEquals("a", keys.next());
        assertTrue(keys.hasNext());
        assertEquals("b", keys.next());
        assertTrue(keys.hasNext());
        assertEquals("c", keys.next());
        assertTrue(keys.hasNext());
        assertEquals("d", keys.next());
        assertTrue(!keys.hasNext());
        pelem = XProperties.getNodeOfPackage("at.solrazo.properties").getSubNode("test1");
        keys = pelem.getKeys();
        assertTrue(keys.hasNext());
        assertEquals("a", keys.next());
        assertTrue(keys.hasNext());
        assertEquals("b", keys.next());
        assertTrue(!keys.hasNext());
        pelem = XProperties.getNodeOfPackage("at").getSubNode("solrazo");
        keys = pelem.getKeys();
        assertTrue(!keys.hasNext());
    }

    public void testConditionalInclude() throws ParseException, PropertyException {
        // setUp sets this property to SIM. Here it is first emptied, and forceReload follows each
        // change so the node is read against the new value. With the empty value, "conditional"
        // must be absent, so the default false is returned. With SIM it must exist, because
        // getBoolean is called without a default.
        System.setProperty("at.solrazo.ENV", "");
        PropertyData.getInstance().forceReload();
        XProperties xp = XProperties.getNode(this.getClass());
        assertTrue(!xp.getBoolean("conditional", false));
        System.setProperty("at.solrazo.ENV", "SIM");
        assertEquals("SIM", System.getProperty("at.solrazo.ENV"));
        PropertyData.getInstance().forceReload();
        xp = XProperties.getNode(this.getClass());
        assertTrue(xp.getBoolean("conditional"));
    }

    public void testGetNodeOfPackage() throws PropertyUnknownException {
        XProperties xp = XProperties.getNodeOfPackage("at.solrazo.properties.test");
        assertEquals("Hello", xp.get("string"));
    }

    public void testReload() throws PropertyException {
        // xp is fetched before reload(), and the same handle is still expected to answer
        // afterwards.
        XProperties xp = XProperties.getNode(this.getClass());
        assertEquals("Hello", xp.get("string"));
        PropertyData.getInstance().reload();
        assertEquals("Hello", xp.get("string"));
    }

    public void testLoadFromFile() throws PropertyException {
        XProperties xp = XProperties.getNode(this.getClass());
        // The test expects "overwrite" to resolve to Second and "newvalue" to be present, so it
        // relies on how this node's files are set up.
        assertEquals("Second", xp.get("overwrite"));
        assertEquals("Yes", xp.get("newvalue"));
    }

    public void testGroupProperties() throws PropertyUnknownException {
        XProperties xp = XProperties.getNodeOfPackage("at.solrazo.properties.test1");
        // The groups are expected to be counter1 through counter5 in order. For example, the first
        // group has base name at.solrazo.properties.test1.counter1, with a = "11" and b = "12". i
        // ends at 6 after five groups.
        Iterator iter = xp.getGroupProperties("counter");
        assertNotNull(iter);
        int i = 1;
        assertTrue(iter.hasNext());
        while (iter.hasNext()) {
            XProperties group = (XProperties) iter.next();
            assertEquals("at.solrazo.properties.test1.counter" + i, group.getBaseName());
            assertEquals("" + i + "1", group.get("a"));
            assertEquals("" + i + "2", group.get("b"));
            i++;
        }
        assertEquals(6, i);
    }

    /**
     * This method only prints; it asserts nothing. A missing "value" prints null because of the
     * null default.
     */
    public void testGroupSPortalRight() {
        XProperties xp = XProperties.getNodeOfPackage("at.solrazo.properties.search");
        for (Iterator iter = xp.getGroupProperties("bundesland"); iter.hasNext();) {
			XProperties groupkey = (XProperties) iter.next();
            System.out.println(groupkey.get("value", null));
		}
        
    }

    public void testGroupSPortalTest() {
        XProperties xp = XProperties.getNodeOfPackage("at.solrazo.sportal.services.estate.search.bundesland");
        for (Iterator iter = xp.getKeys(); iter.hasNext();) {
            String groupkey = (String) iter.next();
            // The node is looked up again for each key rather than reusing xp.
            System.out.println(groupkey + ":" + XProperties.getNodeOfPackage("at.solrazo.sportal.services.estate.search.bundesland").get(groupkey, null));
        }
        
    }

    public void testAccessGroupPropertiesAsProperty() throws PropertyUnknownException {
        XProperties xp = XProperties.getNodeOfPackage("at.solrazo.properties.test1");
        // "sample" is a sub-node of test1, not a key. The two-argument get returns whatever
        // default is passed, null or "null". The one-argument get must throw
        // PropertyUnknownException.
        assertEquals(null, xp.get("sample", null));
        assertEquals("null", xp.get("sample", "null"));
        try {
            xp.get("sample");
            fail("shall thrown unknown exception");
        }
        catch (PropertyUnknownException e) {
        }
    }

    public void testAccessPropertiesOfANode() throws PropertyException {
        XProperties xp = XProperties.getNodeOfPackage("at.solrazo.properties.test1.sample");
        Iterator iter = xp.getKeys();
        assertTrue(iter.hasNext());
        assertEquals("a", iter.next());
        assertEquals("b", iter.next());
        assertEquals("c", iter.next());
        assertEquals("d", iter.next());
    }

    public void testOverwriteRootPropertiesName() throws PropertyException {
        // This property names the root file. reset clears the store and loadRoot reads the new
        // root, and every test after this one in suite() runs against it. The test expects
        // include1 and include2 to be pulled in, and test1's "a" to be absent.
        System.setProperty("at.solrazo.properties.ROOT_FILE_NAME", "at/solrazo/properties/test/root_unittest.properties");
        PropertyData.reset();
        PropertyLoader.loadRoot();

        XProperties xp = XProperties.getNode(this.getClass());
        assertTrue(xp.getBoolean("include1"));
        assertTrue(xp.getBoolean("include2"));
        assertEquals("Hello", xp.get("string"));
        assertNull(XProperties.getNodeOfPackage("at.solrazo.properties.test1").get("a", null));
    }
    
    public void testAccessSystemProperty() throws PropertyException {
        XProperties xp = XProperties.getNodeOfPackage("at.solrazo.properties.system");
        // This value is backed by the system property set in setUp.
        assertTrue(xp.getBoolean("sample"));    
    }
    
    public void testPrefix(){
   		XProperties props=XProperties.getNode(XPropertiesTest.class);
		// With the "nok" default, a missing key fails the assert instead of throwing.
		assertEquals("ok", props.get("work", "nok"));    	
    }
    
    public void testGetPropertiesMap() throws PropertyException{
    	// Each key must contain a dot. With none, idx is -1 and substring(0, -1) throws. The test
    	// requires every listed key to resolve to a non-null value through its node.
    	Iterator nIt = XProperties.getAllKeys();
    	while(nIt.hasNext()){
    		String tmpkey = (String)nIt.next();
    		// getAllKeys yields full dotted names, split at the last dot, e.g.
    		// "at.solrazo.metatest.value" gives node "at.solrazo.metatest" and key "value".
    		int idx = tmpkey.lastIndexOf('.');
    		String prop_node = tmpkey.substring(0, idx);
    		String prop_key = tmpkey.substring(idx+1);
    		String prop_value = XProperties.getNodeOfPackage(prop_node).get(prop_key, null);
    		assertNotNull(prop_value);
    	}
    }
    
    public void testGetPropertyInfo() throws PropertyException{
    	System.out.println("============= testGetPropertyInfo ==============");
    	String value = XProperties.getNodeOfPackage("at.solrazo.metatest").get("value");
    	// getPropertyMeta takes the full dotted name, while the value is read through the node and
    	// short key.
    	String beschreibung = XProperties.getPropertyMeta("at.solrazo.metatest.value");
    	assertNotNull(beschreibung);
    	assertEquals(value,"a Value");
    	assertEquals(beschreibung,"XXX");
    	
    	value = XProperties.getNodeOfPackage("at.solrazo.metatest").get("value2");
    	beschreibung = XProperties.getPropertyMeta("at.solrazo.metatest.value2");
    	// For value2 and value4 the metadata is expected to be an empty string, not null;
    	// equalsIgnoreCase would throw on null.
    	assertTrue(beschreibung.equalsIgnoreCase(""));    	
    	assertEquals(value,"a Value2");
    	
    	
    	value = XProperties.getNodeOfPackage("at.solrazo.metatest").get("value3");
    	beschreibung = XProperties.getPropertyMeta("at.solrazo.metatest.value3");
    	assertNotNull(beschreibung);
    	// The trailing space in "a Value3 " is expected to be kept.
    	assertEquals(value,"a Value3 ");
    	assertEquals(beschreibung,"YYY");
    	
    	value = XProperties.getNodeOfPackage("at.solrazo.metatest").get("value4");
    	beschreibung = XProperties.getPropertyMeta("at.solrazo.metatest.value4");
    	assertTrue(beschreibung.equalsIgnoreCase(""));    	
    	assertEquals(value,"a Value4");

    	
    }
    
    
    // ===================================================================================
    // ===================================================================================
    // ============================== Verwaltungsmethoden ================================
    // ===================================================================================
    // ===================================================================================

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        // setUp runs before every method, so this restores SIM after testConditionalInclude
        // changes it.
        System.setProperty("at.solrazo.ENV", "SIM");
        // Backs the "sample" key of the at.solrazo.properties.system node read in
        // testAccessSystemProperty.
        System.setProperty("at.solrazo.properties.system.sample", "true");
    }

    
}
