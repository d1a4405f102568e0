/*
 * Declares the event accessors the encoder hook reads (level, logger and thread names, throwable,
 * timestamp, messages), plus a public TraceContext field carried on the event.
 */
package ch.qos.logback.classic.spi;

import ch.qos.logback.classic.Level;

import valvadex.agent.api.weaving.SkipLoad;
import valvadex.agent.trace.TraceContext;

@SkipLoad
public abstract class LoggingEvent {
	//abst
	public abstract Level getLevel();
	public abstract String getLoggerName();
	public abstract String getThreadName();
	public abstract IThrowableProxy getThrowableProxy();
	public abstract String getMessage();
	public abstract long getTimeStamp();
	public abstract String getFormattedMessage();
	
	//variable
	public TraceContext ctx;
}
