/*
 * Tests that an @include directive, read through ExtendedProperties, loads key/value rows from a
 * database table, either over a JDBC connection named in the directive or through a data source
 * bound in JNDI. It also tests that malformed or missing includes raise the matching exceptions.
 * setUp refills an in-memory H2 table before each test, and each test feeds single directive lines
 * to a fresh ExtendedProperties through read.
 */
package at.solrazo.properties.processor.test;

import at.solrazo.properties.ExtendedProperties;
import at.solrazo.properties.PropertyException;
import at.solrazo.properties.PropertyFileNotFoundException;
import at.solrazo.properties.PropertySyntaxException;
import at.solrazo.properties.processor.IncludeProcessor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.h2.jdbcx.JdbcDataSource;

import junit.framework.TestCase;

/**
 * Test for {@link IncludeProcessor}: includes from a database table, read through
 * ExtendedProperties, and the include errors.
 */
public class IncludeProcessorTest extends TestCase {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after setUp closes its connection, so
     * the include still finds the table.
     */
    private static final String URL = "jdbc:h2:mem:includetest;DB_CLOSE_DELAY=-1";
    private ExtendedProperties props;

    public IncludeProcessorTest(String name) {
        super(name);
    }

    /**
     * A table PROPS with two rows in an in-memory H2 database that lives until the JVM ends.
     */
    protected void setUp() throws SQLException {
        props = new ExtendedProperties();
        Connection con = DriverManager.getConnection(URL, "sa", "sa");
        con.createStatement().execute("CREATE TABLE IF NOT EXISTS PROPS (TXT_KEY VARCHAR(100), TXT_VALUE VARCHAR(100))");
        // The table outlives each test, so it is emptied before the two rows are inserted again.
        con.createStatement().execute("DELETE FROM PROPS");
        PreparedStatement insert = con.prepareStatement("INSERT INTO PROPS (TXT_KEY, TXT_VALUE) VALUES (?, ?)");
        for (int i = 1; i <= 2; i++) {
            insert.setString(1, "db.key" + i);
            insert.setString(2, "value" + i);
            insert.executeUpdate();
        }
        con.close();
    }

    public void testJdbcInclude() throws IOException, PropertyException {
        // Five '/'-separated fields follow jdbc: driver class, URL, user, password and table.
        read("@include jdbc:org.h2.Driver/" + URL + "/sa/sa/PROPS");
        assertEquals("value1", props.getProperty("db.key1"));
        assertEquals("value2", props.getProperty("db.key2"));
    }

    public void testDataSourceInclude() throws IOException, PropertyException, NamingException {
        // simple-jndi stands in for a container's JNDI; the name is found by the plain lookup.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
        // A shared memory context lets the lookup made during the include see the binding made
        // below.
        System.setProperty("org.osjava.sj.jndi.shared", "true");
        JdbcDataSource ds = new JdbcDataSource();
        ds.setURL(URL);
        ds.setUser("sa");
        ds.setPassword("sa");
        new InitialContext().rebind("propsDs", ds);
        // The datasource form names only the bound name and the table.
        read("@include datasource:propsDs/PROPS");
        assertEquals("value1", props.getProperty("db.key1"));
        assertEquals("value2", props.getProperty("db.key2"));
    }

    public void testIncludeErrors() throws IOException, PropertyException {
        try {
            // The password field is left out, so only four fields remain.
            read("@include jdbc:org.h2.Driver/" + URL + "/sa/PROPS");
            fail("a jdbc include with four fields must be refused");
        } catch (PropertySyntaxException e) {
        }
        try {
            // The slashes inside this URL split it into extra fields.
            read("@include jdbc:org.h2.Driver/jdbc:h2:tcp://localhost/~/data/app/props/sa/sa/PROPS");
            fail("a jdbc include whose URL holds '/' must be refused");
        } catch (PropertySyntaxException e) {
        }
        try {
            read("@include nichtda.properties");
            fail("a missing file must be reported");
        } catch (PropertyFileNotFoundException e) {
        }
    }

    private void read(String data) throws IOException, PropertyException {
        // getBytes and read both use the platform charset, so the text comes back unchanged.
        props.read(new ByteArrayInputStream(data.getBytes()));
    }
}
