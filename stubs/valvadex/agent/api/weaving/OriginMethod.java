// Stand-in for the agent: returns the original method's result that the host handed in on this thread.
package valvadex.agent.api.weaving;

public class OriginMethod {
	public static final ThreadLocal<Object> result = new ThreadLocal<Object>();

	public static Object call() {
		return result.get();
	}
}
