// Stand-in for the agent's log sink: writes each line to standard output instead of sending it to the collector.
package valvadex.logsink.fw;

import valvadex.logsink.LineLog;

public class LogTracer {
	public static void send(LineLog log) {
		System.out.println(log.category + " " + log.time + " " + log.tags + " " + log.fields + " " + log.content.replace("\n", "\\n"));
	}
}
