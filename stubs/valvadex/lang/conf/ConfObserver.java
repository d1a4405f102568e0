// Stand-in for the agent: runs the registered tasks when the configuration changes.
package valvadex.lang.conf;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfObserver {
	private static final Map<String, Runnable> observers = new LinkedHashMap<String, Runnable>();

	public static synchronized void add(String name, Runnable r) {
		observers.put(name, r);
	}

	public static synchronized void run() {
		for (Runnable r : observers.values()) {
			r.run();
		}
	}
}
