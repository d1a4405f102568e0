// Stand-in for the agent's log line, as its log sink sends it.
package valvadex.logsink;

import java.util.Map;
import java.util.TreeMap;

public class LineLog {
	public long time;
	public String category;
	public String content;
	public Values tags = new Values();
	public Values fields = new Values();

	public static class Values extends TreeMap<String, String> {
		public void put(String key, long value) {
			put(key, String.valueOf(value));
		}

		public void putStringMapAll(Map<String, String> map) {
			putAll(map);
		}
	}
}
