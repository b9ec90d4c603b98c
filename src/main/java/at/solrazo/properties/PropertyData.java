package at.solrazo.properties;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One loaded set of properties with its attributes, and the program-wide set read from the root
 * file. The program-wide set is read again every {@link #RELOAD_INTERVAL} milliseconds, so changed
 * files show up without a call.
 */
public class PropertyData
{
	/**
	 * Milliseconds after a read before {@link #reload()} reads the root file again.
	 */
	public static final long RELOAD_INTERVAL = 1000;

	/**
	 * The program-wide property set, or null while it is not read.
	 */
	private static volatile PropertyData instance;

	/**
	 * Timer that reloads the program-wide set, started on its first read.
	 */
	private static Timer autoReloadTimer;

	/**
	 * Values by key. A reload puts a completely read map in place, so readers never see a half-read set.
	 */
	private volatile Map<String, String> properties = new HashMap<>();

	/**
	 * Attributes of the properties.
	 */
	private volatile PropertyAttributes attributes = new PropertyAttributes();

	/**
	 * Folders of the classpath files being read, innermost first.
	 */
	private final LinkedList<String> loadPathStack = new LinkedList<>();

	/**
	 * Time of the last read of the root file.
	 */
	private long readTime = System.currentTimeMillis();

	/**
	 * @return the program-wide property set, read from the root file on first use
	 * @throws PropertyInitException when the root file can't be read
	 */
	public static PropertyData getInstance()
	{
		PropertyData data = instance;
		if (data == null)
		{
			synchronized (PropertyData.class)
			{
				if (instance == null)
				{
					try
					{
						instance = PropertyLoader.loadRoot();
					}
					catch (PropertyException | RuntimeException e)
					{
						throw new PropertyInitException("Unable to read the root properties file", e);
					}
					startAutoReload();
				}
				data = instance;
			}
		}
		return data;
	}

	/**
	 * Drops the program-wide property set, so the next use reads the root file again.
	 */
	public static synchronized void reset()
	{
		instance = null;
	}

	/**
	 * Starts the timer that reloads the program-wide set, unless it runs already.
	 */
	private static void startAutoReload()
	{
		if (autoReloadTimer == null)
		{
			autoReloadTimer = new Timer("PropertyData auto-reload", true);
			autoReloadTimer.schedule(new TimerTask()
			{
				public void run()
				{
					PropertyData data = instance;
					if (data != null)
					{
						data.reload();
					}
				}
			}, RELOAD_INTERVAL, RELOAD_INTERVAL);
		}
	}

	/**
	 * Reads the root file again when the last read is at least {@link #RELOAD_INTERVAL} old.
	 * @see #forceReload()
	 */
	public void reload()
	{
		if (System.currentTimeMillis() - readTime >= RELOAD_INTERVAL)
		{
			forceReload();
		}
	}

	/**
	 * Reads the root file again and puts its values in place of these. A failure is printed and
	 * the old values stay.
	 */
	public synchronized void forceReload()
	{
		readTime = System.currentTimeMillis();
		try
		{
			PropertyData read = PropertyLoader.loadRoot();
			properties = read.properties;
			attributes = read.attributes;
		}
		catch (PropertyException | RuntimeException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @param key the key
	 * @param value the value to set
	 */
	public void setProperty(String key, String value)
	{
		properties.put(key, value);
	}

	/**
	 * @param key the key
	 * @return the value, or null when the key is not set
	 */
	public String getProperty(String key)
	{
		return properties.get(key);
	}

	/**
	 * @param key the key
	 * @return the value of this set, else the system property of that name, else null
	 */
	public String getPropertyOrSystemProperty(String key)
	{
		String value = getProperty(key);
		return value != null ? value : System.getProperty(key);
	}

	/**
	 * @return all keys of this set
	 */
	public Set<String> getKeys()
	{
		return Collections.unmodifiableSet(properties.keySet());
	}

	/**
	 * Removes all properties.
	 */
	public void clearProperties()
	{
		properties.clear();
	}

	/**
	 * @return the attributes of this set
	 */
	public PropertyAttributes getAttributes()
	{
		return attributes;
	}

	/**
	 * @return the class loader that included files are read from
	 */
	public ClassLoader getClassLoader()
	{
		return PropertyData.class.getClassLoader();
	}

	/**
	 * @param path folder of the classpath file that is read next, "" or ending in '/'
	 */
	public void addToLoadPathStack(String path)
	{
		loadPathStack.addFirst(path);
	}

	/**
	 * Drops the folder of the classpath file that was read last.
	 */
	public void removeFromLoadPathStack()
	{
		loadPathStack.removeFirst();
	}

	/**
	 * @return folder of the classpath file being read, or "" when none is
	 */
	public String getCurrentLoadPath()
	{
		return loadPathStack.isEmpty() ? "" : loadPathStack.getFirst();
	}
}
