// Stand-in for the agent: marks a mirror class that the agent does not load, the real class stands in its place.
package valvadex.agent.api.weaving;

public @interface SkipLoad {
}
