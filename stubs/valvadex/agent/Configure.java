// Stand-in for the agent's configuration: a properties file named by valvadex.config, default valvadex.conf.
package valvadex.agent;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import valvadex.lang.conf.ConfObserver;

public class Configure {
	private static final Configure instance = new Configure();
	private Properties props;

	private Configure() {
		load();
	}

	public static Configure getInstance() {
		return instance;
	}

	private void load() {
		Properties p = new Properties();
		try {
			InputStream in = new FileInputStream(System.getProperty("valvadex.config", "valvadex.conf"));
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
		}
		props = p;
	}

	public void reload() {
		load();
		ConfObserver.run();
	}

	public String getValue(String key) {
		return props.getProperty(key);
	}

	public String getValue(String key, String def) {
		return props.getProperty(key, def);
	}

	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(getValue(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public boolean getBoolean(String key, boolean def) {
		String v = getValue(key);
		return v == null ? def : Boolean.parseBoolean(v.trim());
	}
}
