package at.solrazo.properties.test;

import at.solrazo.properties.XProperties;

import junit.framework.TestCase;

/**
 * Reads the property "string" once per second and prints it; runs until the
 * test is stopped.
 */
public class ReloadFailureTest extends TestCase {
	public void testAccess() throws InterruptedException {
		while(true) {
			// The node is looked up again on every pass instead of once, so each print shows what
			// the property data holds at that moment.
			XProperties p = XProperties.getNode(ReloadFailureTest.class);
			String string = p.get("string", "no value");
			System.out.println(string);
			Thread.sleep(1000);
		}
	}
}
