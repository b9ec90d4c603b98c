/*
 * Feeds property text through ExtendedProperties.read and checks the keys that result. It covers
 * plain assignments, the @praefix directive, ${name} variables in keys and values,
 * "@key=values?assignment" conditions, environment conditions read from at.solrazo.ENV,
 * system-property fallback and @meta attributes. Each test joins its lines with CR and wraps them
 * in a byte stream through getStream. setUp creates a fresh ExtendedProperties, but tests that
 * read more than once call getData().clearProperties() between reads so earlier keys don't show
 * through. Tests that call System.setProperty change state for the whole JVM.
 */
package at.solrazo.properties.test;

import at.solrazo.properties.ExtendedProperties;
import at.solrazo.properties.PropertyAttribute;
import at.solrazo.properties.PropertyData;
import at.solrazo.properties.PropertyException;
import at.solrazo.properties.PropertyLoader;
import at.solrazo.properties.PropertySyntaxException;
import at.solrazo.properties.PropertyUnknownException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import junit.framework.TestCase;

/**
 * Tests the extended properties implementation
 */
public class ExtendedPropertiesTest extends TestCase {
    // CR for the line separation
    private static final String CR = "\n";
    
    /**
     * Replaced in setUp before every test; testReadRoot uses its own local PropertyData instead.
     */
    private ExtendedProperties props;
    
    public ExtendedPropertiesTest(String name) {
        super(name);
    }
    
    protected void setUp() {
        props = new ExtendedProperties();
    }
    
    public void testReadRoot() throws IOException, PropertyException {
        // Loads the root property file through PropertyLoader, not a test stream; both keys are
        // expected to come from that load.
        PropertyData props = PropertyLoader.loadRoot();
        assertEquals("true", props.getProperty("at.solrazo.properties.test.include1"));
        assertEquals("true", props.getProperty("at.solrazo.properties.test.include2"));
    }
    
    public void testReadSimpleProperties() throws IOException, PropertyException {
        // Umlauts, ß and symbols must come back unchanged as values, and spaces around "=" are
        // trimmed ("key4 = abc" gives abc). A line without "=" splits at its first space: "praefix
        // abcdef" gives key praefix with value abcdef, and "praefixend" alone gives an empty
        // value. Without a leading "@" these are plain keys, not directives.
        String data = "key1=val1"+CR+"key2=\u00f6\u00e4\u00fc\u00df\u00d6\u00c4\u00dc"+CR+"key3=symbolics='*\"$\u00a7&(){}[]`\u00b4'-_.;:<>"+CR+
            "key4 = abc" + CR + "praefix abcdef" + CR + "praefixend" + CR;
        props.read(getStream(data));
        assertEquals("val1", props.getProperty("key1"));
        assertEquals("\u00f6\u00e4\u00fc\u00df\u00d6\u00c4\u00dc", props.getProperty("key2"));
        assertEquals("symbolics='*\"$\u00a7&(){}[]`\u00b4'-_.;:<>", props.getProperty("key3"));
        assertEquals("abc", props.getProperty("key4"));
        assertEquals("abcdef", props.getProperty("praefix"));
        assertEquals("", props.getProperty("praefixend"));
    }

    public void testPraefix() throws IOException, PropertyException {
        // "@praefix X" puts "X." in front of each following key until the next @praefix, and a
        // bare @praefix clears it. So the three key1 lines land under three different keys, the
        // last one with no prefix.
        String data = "@praefix at.solrazo.properties.test" + CR + "key1=val1" + CR + "key2=val2" + CR +
                "@praefix at.solrazo.properties.another" + CR + "key1=val11" + CR + "key2=val12" + CR + 
                "@praefix" + CR + "key1=val01" + CR + "key2=val02" + CR;
        props.read(getStream(data));
        assertEquals("val1", props.getProperty("at.solrazo.properties.test.key1"));
        assertEquals("val2", props.getProperty("at.solrazo.properties.test.key2"));
        assertEquals("val11", props.getProperty("at.solrazo.properties.another.key1"));
        assertEquals("val12", props.getProperty("at.solrazo.properties.another.key2"));
        assertEquals("val01", props.getProperty("key1"));
        assertEquals("val02", props.getProperty("key2"));
    }
    
    public void testVariablesInValues() throws IOException, PropertyException {
        // key6 refers to key3, which is itself ${key1}, and ends as test+val1+val2+val1. So a
        // reference sees the already substituted value of an earlier line.
        String data = "key1=val1" + CR + "key2=val2" + CR +
            "key3=${key1}" + CR + "key4=test${key1}test" + CR + "key5=test${key1}${key2}test" + CR + 
            "key6=test${key1}${key2}${key3}" + CR + "key7=${key1}test";
        props.read(getStream(data));
        assertEquals("val1", props.getProperty("key3"));
        assertEquals("testval1test", props.getProperty("key4"));
        assertEquals("testval1val2test", props.getProperty("key5"));
        assertEquals("testval1val2val1", props.getProperty("key6"));
        assertEquals("val1test", props.getProperty("key7"));
    }
    
    public void testVariablesInKeys() throws IOException, PropertyException {
        // References are replaced in keys too, at the start, middle or end: "${key1}key5${key2}"
        // becomes the key val1key5val2.
        String data = "key1=val1" + CR + "key2=val2" + CR + "key3${key1}=val3"  + CR + "key4${key2}=val4" 
                + CR + "${key1}key5${key2}=val5" + CR + "${key1}key6=val6";
        props.read(getStream(data));
        assertEquals("val3", props.getProperty("key3val1"));
        assertEquals("val4", props.getProperty("key4val2"));
        assertEquals("val5", props.getProperty("val1key5val2"));
        assertEquals("val6", props.getProperty("val1key6"));
    }
    
    public void testConditionError() throws IOException, PropertyException {
        // A condition line with no "?" between the test and the assignment must raise
        // PropertySyntaxException; any other exception type fails the test.
        String data = "@key1=val1 key5=val5" + CR;
        try {
            props.read(getStream(data));
            fail("should throw an exception");
        } catch (PropertySyntaxException e) {
            assertTrue(true);
        } catch (Exception e) {
            fail("Wrong exception thrown");
        }
    }
    
    public void testSimpleCondition() throws IOException, PropertyException {
        // "@key1=val2,val1" matches because key1 is val1, one of the listed values; "@key1=no"
        // does not, so key6 stays unset.
        String data = "key1=val1" + CR + "key2=val2" + CR + "key3=10" + CR + "key4=20" + CR + 
            "@key1=val1?key5=val5" + CR + "@key1=no?key6=val6" + CR + "@key1=val2,val1?key7=val7" + 
            CR + "@key3=10,11?key8=val8";
        props.read(getStream(data));
        assertEquals("val5", props.getProperty("key5"));
        assertNull(props.getProperty("key6"));
        assertEquals("val7", props.getProperty("key7"));
        assertEquals("val8", props.getProperty("key8"));
    }
    
    public void testExtendedCondition() throws IOException, PropertyException {
        // Clauses joined by "&" must all match, so key6 fails on its first clause although
        // key2=val2 holds. key8 tests key3 twice, against 10,11 and against 10,5, and key3=10
        // satisfies both.
        String data = "key1=val1" + CR + "key2=val2" + CR + "key3=10" + CR + "key4=20" + CR + 
            "@key1=val1&key2=val2?key5=val5" + CR + "@key1=no&key2=val2?key6=val6" + CR + 
            "@key1=val2,val1&key2=val1,val2?key7=val7" + CR + "@key3=10,11&key2=val2&key3=10,5&key4=0,20?key8=val8";
        props.read(getStream(data));
        assertEquals("val5", props.getProperty("key5"));
        assertNull(props.getProperty("key6"));
        assertEquals("val7", props.getProperty("key7"));
        assertEquals("val8", props.getProperty("key8"));        
    }

    public void testEnvironmentCondition() throws IOException, PropertyException {
        // "@NAME?" with no "=" sets the assignment only when at.solrazo.ENV equals NAME. The
        // explicit form reads the same system property, because the data does not define it.
        String data = "@PROD?prod=true" + CR + "@ENTW?entw=true" + CR + "@ABNA?abna=true" + CR + 
            "@at.solrazo.ENV=ENTW,ABNA?notprod=true" + CR;
        // Three reads with ENV set to PROD, ENTW and ABNA. Each read must set only the matching
        // short-form key, and notprod only for ENTW and ABNA.
        System.setProperty("at.solrazo.ENV", "PROD");
        props.read(getStream(data));
        assertEquals("true", props.getProperty("prod"));
        assertNull(props.getProperty("notprod"));
        assertNull(props.getProperty("entw"));
        assertNull(props.getProperty("abna"));
        System.setProperty("at.solrazo.ENV", "ENTW");
        // Empties the data held by props so keys from the previous read cannot satisfy the
        // assertNull checks below.
        props.getData().clearProperties();
        props.read(getStream(data));
        assertNull(props.getProperty("prod"));
        assertEquals("true", props.getProperty("entw"));
        assertEquals("true", props.getProperty("notprod"));
        assertNull(props.getProperty("abna"));
        System.setProperty("at.solrazo.ENV", "ABNA");
        props.getData().clearProperties();
        props.read(getStream(data));
        assertNull(props.getProperty("prod"));
        assertNull(props.getProperty("entw"));
        assertEquals("true", props.getProperty("abna"));
        assertEquals("true", props.getProperty("notprod"));
    }

    public void testEnvironmentConditionAndPraefix() throws IOException, PropertyException {
        // The prefix also applies to keys produced by a condition, so "entw" becomes
        // "at.solrazo.entw".
        String data = "@praefix at.solrazo" + CR + "@ENTW?entw=true" + CR + "@praefix" + CR;
        // Set here so the result does not depend on what testEnvironmentCondition left in
        // at.solrazo.ENV.
        System.setProperty("at.solrazo.ENV", "ENTW");
        props.getData().clearProperties();
        props.read(getStream(data));
        assertEquals("true", props.getProperty("at.solrazo.entw"));
    }

    public void testVariablesFromSystemEnv() throws IOException, PropertyException {
        // sysenvkey is not defined in the data, so ${sysenvkey} takes the system property set just
        // below.
        String data = "key1=val1" + CR + "key2=${sysenvkey}";
        System.setProperty("sysenvkey", "val2");
        props.read(getStream(data));
        assertEquals("val2", props.getProperty("key2"));

        // Now the data defines sysenvkey before key2, and its val3 must win over the system
        // property, still set to val2.
        data = "key1=val1" + CR + "sysenvkey=val3" + CR + "key2=${sysenvkey}";
        props.getData().clearProperties();
        props.read(getStream(data));
        assertEquals("config properties before system property", "val3", props.getProperty("key2"));
    }

    public void testVariableNotFoundError() throws IOException, PropertyException {
        try {
            // missingkey is in neither the data nor the system properties, so read must raise
            // PropertyUnknownException.
            props.read(getStream("key1=${missingkey}"));
            fail("should throw an exception");
        } catch (PropertyUnknownException e) {
        }
    }

    public void testVariableInVariableError() throws IOException, PropertyException {
        // Nested references are not resolved from the inside out: "${${key2}}" must raise
        // PropertyUnknownException rather than give val1.
        String data = "key1=val1" + CR + "key2=key1" + CR + "key3=${${key2}}";
        try {
            props.read(getStream(data));
            fail("should throw an exception");
        } catch (PropertyUnknownException e) {
            assertTrue(true);
        } catch (Exception e) {
            fail("Wrong exception thrown");
        }
    }

    public void testAttributes() throws IOException, PropertyException {
        // "@meta group=sd,ita" tags each following key with the group values sd and ita until the
        // next @meta line, and "@meta group" with no value ends the tagging. So x, read before the
        // first @meta, and e, read after the last one, appear under none of ita, sd and entw. The
        // test expects a before b and c before d.
        String data = "at.solrazo.projx.x = 0" + CR + "@meta group=sd,ita" + CR +
                "at.solrazo.projx.a = 15" + CR + "at.solrazo.projx.b = 20" + CR +
                "@meta group=entw" + CR + "at.solrazo.projx.c = 25" + CR +
                "at.solrazo.projx.d = 30" + CR + "@meta group" + CR +
                "at.solrazo.projx.e = 35" + CR; 
        props.read(getStream(data));
        PropertyAttribute attr = props.getData().getAttributes().getAttribute("group");
        assertNotNull(attr);
        assertEquals("group", attr.getName());
        Iterator it = attr.getPropertiesWithAttributeValue("ita");
        assertNotNull(it);
        assertTrue(it.hasNext());
        assertEquals("at.solrazo.projx.a", it.next());
        assertTrue(it.hasNext());
        assertEquals("at.solrazo.projx.b", it.next());
        assertTrue(!it.hasNext());
        it = attr.getPropertiesWithAttributeValue("sd");
        assertNotNull(it);
        assertTrue(it.hasNext());
        assertEquals("at.solrazo.projx.a", it.next());
        assertTrue(it.hasNext());
        assertEquals("at.solrazo.projx.b", it.next());
        assertTrue(!it.hasNext());
        it = attr.getPropertiesWithAttributeValue("entw");
        assertNotNull(it);
        assertTrue(it.hasNext());
        assertEquals("at.solrazo.projx.c", it.next());
        assertTrue(it.hasNext());
        assertEquals("at.solrazo.projx.d", it.next());
        assertTrue(!it.hasNext());
    }
    
    /**
     * getBytes() encodes with the JVM's default charset, so the non-ASCII values in
     * testReadSimpleProperties pass through that encoding before read sees them.
     */
    protected InputStream getStream(String data) {
        return new ByteArrayInputStream(data.getBytes());
    }
}
