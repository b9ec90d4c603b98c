/*
 * Tests how the PropertyData singleton behaves when property files fail to load. setUp sets the
 * root file name to failure.properties through a system property, and each test rewrites
 * test/failuretest.properties either with an @include expected to fail or with plain content. The
 * first load failing must raise PropertyInitException, while failing calls to reload and
 * forceReload are expected not to throw. In the last test a failed forceReload must also keep the
 * values from the previous good load. The suite fixes the order of the methods because all three
 * share the one singleton.
 */
package at.solrazo.properties.test;

import at.solrazo.properties.PropertyData;
import at.solrazo.properties.PropertyInitException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Tests load failure options for the PropertiesData
 */
public class LoadFailTest extends TestCase {

    /**
     * The methods in the order written: testLoadFailure needs a JVM where PropertyData was never
     * loaded.
     */
    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(TestSuite.createTest(LoadFailTest.class, "testLoadFailure"));
        suite.addTest(TestSuite.createTest(LoadFailTest.class, "testLoadFailureReload"));
        suite.addTest(TestSuite.createTest(LoadFailTest.class, "testFailedReloadKeepsValues"));
        return suite;
    }

    protected void setUp() throws Exception {
        super.setUp();
        // Runs before each test, so the root file name is already set when testLoadFailure first
        // calls getInstance.
        System.setProperty("at.solrazo.properties.ROOT_FILE_NAME", "failure.properties");
    }

    public void testLoadFailure()throws IOException {

        // The file holds only an include that the test expects to fail, so the first load of the
        // singleton must fail.
        writeExternalFile("@include /at/solrazo/properties/test/nichtda.properties");

        // expect failure
        System.out.println("==> This Exception is normal! <==");
        try {
            // The first getInstance in this JVM must throw PropertyInitException; returning
            // normally reaches fail.
            PropertyData.getInstance();
            fail("Der letzte Aufruf sollte eine PropertyInitException verursachen!");
        } catch (PropertyInitException ex) {
        assertTrue(true);
    }

        System.out.println("==> The last Exception is normal! <==");

    }

    public void testLoadFailureReload() throws IOException {
        // An empty file first, then reload, so the singleton is in a good state before the failing
        // include is written.
        writeExternalFile(null);
        PropertyData.getInstance().reload();
        PropertyData.getInstance();

        writeExternalFile("@include /at/solrazo/properties/test/nobodys.properties");
    try {
        Thread.sleep(2000);
    } catch (Exception ex) {

    }
    
    System.out.println("==> This Exception is normal, its only a failed reload! <==");        
    // Two reloads with the failing include in place; the test passes only if neither these nor the
    // getInstance calls throw.
    PropertyData.getInstance().reload();
    System.out.println("==> The last Exception is normal! <==");
    PropertyData.getInstance().reload();
    PropertyData.getInstance();
    assertTrue(true);        

    // Write an empty file again and reload, so the file is loadable once more when this test ends.
    writeExternalFile(null);

    try {
        Thread.sleep(2000);
    } catch (Exception ex) {

    }
    
    PropertyData.getInstance().reload();
    PropertyData.getInstance();
        
}

    public void testFailedReloadKeepsValues() throws IOException {
        writeExternalFile("kept.value=yes");
        // A good load first puts kept.value=yes into the singleton.
        PropertyData.getInstance().forceReload();
        assertEquals("yes", PropertyData.getInstance().getProperty("kept.value"));
        writeExternalFile("@include /at/solrazo/properties/test/nobodys.properties");
        // This forced reload meets the failing include, yet the value from the earlier good load
        // must still be there.
        PropertyData.getInstance().forceReload();
        assertEquals("yes", PropertyData.getInstance().getProperty("kept.value"));
        // Leave the file empty after the test.
        writeExternalFile(null);
    }

    private void writeExternalFile(String data) throws IOException {
        // The path is relative, so it is resolved against the working directory.
        File file = new File("test/failuretest.properties");
        if (file.exists()) {
            file.delete();
        }
        FileWriter fw = new FileWriter(file);
        PrintWriter pw = new PrintWriter(fw);
        if (data != null) {
            pw.println(data);
        }
        pw.close();
        fw.close();
    }    
}
