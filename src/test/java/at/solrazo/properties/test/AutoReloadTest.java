/*
 * Tests that the PropertyData singleton picks up an edit to test/auto_reloadtest.properties
 * without an explicit reload call in the test. setUp and tearDown both empty the file and call
 * reload, so the test starts and ends with no autoreload key. The test writes the key, waits five
 * seconds and reads it through an XProperties node for the test package.
 */
package at.solrazo.properties.test;

import at.solrazo.properties.PropertyData;
import at.solrazo.properties.PropertyException;
import at.solrazo.properties.XProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import junit.framework.TestCase;

/**
 * Tests auto-reload feature
 */

public class AutoReloadTest extends TestCase {
    public AutoReloadTest(String name) {
        super(name);
    }
    
    protected void setUp() throws IOException, PropertyException {
        writeExternalFile(null);
        PropertyData.getInstance().reload();
    }
    
    protected void tearDown() throws IOException, PropertyException {
        setUp();
    }

    public void testAutoReload() throws IOException, PropertyException {
        // A package node: "autoreload" below is looked up under this package, matching the full
        // key written to the file.
        XProperties props = XProperties.getNodeOfPackage("at.solrazo.properties.test");
        
        assertNull(props.get("autoreload", null));
        writeExternalFile("at.solrazo.properties.test.autoreload=true");
        try {
            // No reload() is called here; the five-second pause is the time allowed for the change
            // to be picked up.
            Thread.sleep(5000); // in msec
        } catch (InterruptedException e) {
        }
        assertTrue(props.getBoolean("autoreload", false));
    }
    
    private void writeExternalFile(String data) throws IOException {
        // The path is relative, so it is resolved against the working directory.
        File file = new File("test/auto_reloadtest.properties");
        if (file.exists()) {
            file.delete();
        }
        FileWriter fw = new FileWriter(file);
        PrintWriter pw = new PrintWriter(fw);
        // With null the file is left empty.
        if (data != null) {
            pw.println(data);
        }
        pw.close();
        fw.close();
    }
}
