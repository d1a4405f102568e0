// Stand-in for the agent's logger: one line to standard error.
package valvadex.agent;

public class Logger {
	public static void println(String id, String message) {
		System.err.println("[" + id + "] " + message);
	}
}
