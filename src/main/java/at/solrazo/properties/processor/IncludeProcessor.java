/*
 * Handles keys beginning with @include by loading more properties from the source named in the
 * value, then drops the include entry itself. includePropertyFile picks the source by prefix.
 * file: URLs and classpath resources are read through a new ExtendedProperties built on the same
 * PropertyData. datasource: and jdbc: sources query a table and write its rows straight into that
 * data. Classpath reads push their directory onto the load path stack, so relative includes inside
 * them resolve against it.
 */
package at.solrazo.properties.processor;

import at.solrazo.properties.AbstractPropertyProcessor;
import at.solrazo.properties.ExtendedProperties;
import at.solrazo.properties.Property;
import at.solrazo.properties.PropertyData;
import at.solrazo.properties.PropertyException;
import at.solrazo.properties.PropertyFileNotFoundException;
import at.solrazo.properties.PropertySyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Processor handling include statements.
 */
public class IncludeProcessor extends AbstractPropertyProcessor
{

	/**
	 * IncludeProcessor constructor.
	 */
	public IncludeProcessor()
	{
		super();
	}

	/**
	 * @see at.solrazo.properties.AbstractPropertyProcessor#doProcessProperty(at.solrazo.properties.PropertyData, at.solrazo.properties.Property)
	 */
	protected boolean doProcessProperty(PropertyData data, Property property) throws PropertyException
	{
		// This is a prefix match, so any key starting with @include counts, and the value names
		// the source.
		if (property.getKey().startsWith(INCLUDE_PRAEFIX))
		{
			try
			{
				includePropertyFile(data, property.getValue());
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// I/O failures during an include are reported as a missing source, named by the
				// include value.
				throw new PropertyFileNotFoundException(property.getValue());
			}
			// Returning false stops the include entry itself from going on as a property.
			return false ;
		}
		return true ;		
	}
	
	/**
	 * Try to include file by reading it from classloader.
	 * @param fileName String
	 * @throws PropertyException 
	 */
	private void  includeFromClassloader(PropertyData data, String fileName)
		throws IOException, PropertyException
	{
		// A leading slash means a path from the classpath root, and it is removed because class
		// loader resource names carry none. Other names are relative to the current load path, so
		// with load path conf/ the name db.properties becomes conf/db.properties.
		if (fileName.startsWith("/"))
		{
			fileName = fileName.substring(1);
		}
		else
		{
			fileName = data.getCurrentLoadPath() + fileName ;
		}
		String newLoadPath = "" ;
		// The new load path is the directory part with its trailing slash, such as conf/ for
		// conf/db.properties, or empty when the name has no slash.
		int idx = fileName.lastIndexOf('/');
		if(idx >= 0)
		{
			newLoadPath = fileName.substring(0,idx + 1);
		}
		ExtendedProperties included = new ExtendedProperties(data);		
		// The path is pushed before reading so that includes nested in this resource resolve
		// against its directory. The finally block pops it even when reading fails, which keeps
		// the stack balanced.
		data.addToLoadPathStack(newLoadPath);
		InputStream inStream = null;
		try
		{
			inStream = data.getClassLoader().getResourceAsStream(fileName);		
			if ( inStream != null )
			{
				included.read(inStream);
			}
			else
			{
				throw new PropertyFileNotFoundException(fileName);
			}
		}
		finally
		{	
			if ( inStream != null )
			{
				try
				{
					inStream.close();
				}
				catch(Exception e)
				{
					// swallow
				}
			}
			data.removeFromLoadPathStack();
		}
	}
	
	private void  includeFromFile(PropertyData data, String fileName)
		throws IOException, PropertyException
	{
		URL fileURL = null ;
		try
		{
			 // The value is parsed as a URL and only its path part is used, so
			 // file:/etc/app.properties reads /etc/app.properties.
			 fileURL = new URL(fileName);
		}
		catch (MalformedURLException e)
		{
			throw new PropertySyntaxException("Malformed URI for file import. " + fileName);
		}
		File file = new File(fileURL.getFile());
		if(!file.exists())
		{
			throw new PropertyFileNotFoundException(fileName);
		}
		FileInputStream fIn = null;
		try
		{
			fIn = new FileInputStream(file);
			ExtendedProperties included = new ExtendedProperties(data);		
			included.read(fIn);
		}
		finally
		{
			if(fIn != null)
			{
				try
				{
					fIn.close();
				}
				catch(Exception e)
				{
					// swallow
				}
			}
		}
	}
	
	/**
	 * Includes properties from a table reached through a named datasource ("datasource:name/table").
	 */
	private void includeFromDataSource(PropertyData data, String fileName)
	throws IOException, PropertyException
	{
		if(fileName.indexOf('/') < 0)
		{
			throw new PropertySyntaxException ("@include for datasource import contains no '/': " + fileName) ;
		}
		
		// The datasource name lies between the first ':' and the first '/', and the table name is
		// everything after that slash, so datasource:pool/CONFIG gives pool and CONFIG.
		String dsName = fileName.substring(fileName.indexOf(":") + 1, fileName.indexOf('/')) ;		
		String tableName = fileName.substring(fileName.indexOf("/") + 1);
		
		Connection con = getPoolConnection (dsName);
		executeDBQuery (data, con, tableName);	
	}
	
	/**
	 * Includes properties from a table reached through a JDBC driver ("jdbc:driver/url/user/pw/table").
	 */
	private void includeFromJDBC(PropertyData data, String fileName)
	throws IOException, PropertyException {
	
	String driver = null;
	String url = null;
	String user = null;
	String pw = null;
	String tableName = null;	
	
	String dbinfo = fileName.substring(fileName.indexOf(":") + 1);	
	
	// StringTokenizer skips empty tokens, so a blank field such as an empty password leaves too
	// few tokens. For jdbc:my.Driver/jdbc:db:test/sa/pw/CONFIG the fields are my.Driver,
	// jdbc:db:test, sa, pw and CONFIG.
	StringTokenizer st = new StringTokenizer (dbinfo, "/");
	
	int i = 0;
	
	// At most five tokens are taken, and i ends as the number taken.
	while (st.hasMoreTokens() && i < 5) {
		if (i == 0 ) driver = st.nextToken();
		if (i == 1 ) url = st.nextToken();
		if (i == 2 ) user = st.nextToken();
		if (i == 3 ) pw = st.nextToken();
		if (i == 4 ) tableName = st.nextToken();
		i++;		
	}
	
	// Fewer or more than five fields are rejected.
	if (i < 5 || st.hasMoreTokens()) 
		throw new PropertySyntaxException ("@include for jdbc import not in form 'jdbc:driver/url/user/pw/table': " + fileName) ;	
		
	Connection con = getJDBCConnection (driver, url, user, pw);		
	executeDBQuery (data, con, tableName);	
	}
	
	
	/**
	 * Class.forName loads the driver class so it can register with DriverManager. Both kinds of
	 * failure are rethrown unchecked.
	 */
	private Connection getJDBCConnection (String driver, String url, String user, String pw) {
	
		try {
		    // Load the Driver
			Class.forName(driver);
		    // get a Connection from DriverManager
		    return DriverManager.getConnection(url, user, pw);
			
		} catch (ClassNotFoundException e) {
			throw new RuntimeException ("JDBC Driver not Found:" + driver, e);
		} catch (SQLException e) {
			throw new RuntimeException ("Error opening Connection to "+ url, e);
		}  				
	}  
  
  
	/**
	 * Copies every row into data, with TXT_KEY as the key and TXT_VALUE as the value, and takes
	 * ownership of the connection. Result set, statement and connection are closed in finally,
	 * each in its own try, so one failing close does not skip the others.
	 */
	private void executeDBQuery (PropertyData data, Connection con, String tableName) {
	
		PreparedStatement selectStmt = null;

		ResultSet rs = null;
					
		try {
			selectStmt = con.prepareStatement (
		  		"SELECT TXT_KEY, TXT_VALUE FROM "+ tableName);

			rs = selectStmt.executeQuery(); 
										  	
			while (rs.next()) { 
		  		String key  = rs.getString("TXT_KEY");
		  		String value= rs.getString("TXT_VALUE");
		  		data.setProperty(key, value);
			} 			  		
		} catch (SQLException e) {
			throw new RuntimeException ("SQLException on " + 
				"'SELECT TXT_KEY, TXT_VALUE FROM' " + tableName , e);
		} finally {
		
			try { 
		  		if (rs != null) rs.close(); 
			} catch (SQLException e2) {}
			try { 
				if (selectStmt != null) selectStmt.close(); 
			} catch (SQLException e1) {}
		  
			try { 
				if (con != null) con.close(); 
			} catch (SQLException e3) {}
		}
	}
	
	
	/**
	 * Opens a connection from the datasource with the given name.
	 * @param poolName name of the datasource
	 */
	private  Connection getPoolConnection(String poolName)
	{
		Context ctx = null;
	
		try {
			DataSource ds = null;
	
			// The name is first looked up under java:comp/env/jdbc/. If that lookup throws, the
			// plain name is tried, and a failure there becomes a RuntimeException.
			ctx = new InitialContext();
	
			try {
			  ds = (DataSource)ctx.lookup("java:comp/env/jdbc/" + poolName);
			} catch ( NamingException ex) {
		  		// no op
			}
			if (ds == null)
			{
			  ds = (DataSource)ctx.lookup(poolName);
			}
	
			return ds.getConnection();
		} catch (NamingException e) {
		  throw new RuntimeException ("DataSource not found: " + poolName, e);
		} catch (SQLException e2) {
		  throw new RuntimeException ("SQLException on open DataSource: " + poolName, e2);
		} finally {
			try {
				if (ctx != null) ctx.close();
			} catch (Exception ignore) { }
		}
	}
	
	
	
	
	
	/**
	 * Dispatches on the value's prefix. A value without file:, datasource: or jdbc: is treated as
	 * a classpath resource.
	 */
	private void includePropertyFile(PropertyData data, String fileName)
		throws IOException, PropertyException
	{
		if (fileName.startsWith("file:"))
		{
			includeFromFile (data, fileName);
		}
		else if (fileName.startsWith("datasource:"))
		{
			includeFromDataSource (data, fileName);
		}
		else if (fileName.startsWith("jdbc:"))
		{
			includeFromJDBC (data, fileName);
		}
		else
		{
			includeFromClassloader (data, fileName);
		}
	}
	
	public static final String INCLUDE_PRAEFIX = "@include" ;
}
