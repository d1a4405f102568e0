// Example: a logging event of the application, as logback's LoggingEvent would be.
package app;

import java.time.Instant;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.classic.spi.ThrowableProxy;
import ch.qos.logback.core.spi.DeferredProcessingAware;
import valvadex.agent.trace.TraceContext;

public class Event extends LoggingEvent implements DeferredProcessingAware {
	private final Level level;
	private final String loggerName;
	private final String message;
	private final IThrowableProxy throwableProxy;
	/**
	 * Thread name and time stamp are captured when the event is constructed, on the constructing
	 * thread, not when it is encoded.
	 */
	private final String threadName = Thread.currentThread().getName();
	private final long timeStamp = System.currentTimeMillis();

	public Event(Level level, String loggerName, String message, Throwable t, TraceContext ctx) {
		this.level = level;
		this.loggerName = loggerName;
		this.message = message;
		// A null throwable leaves the proxy null, which getThrowableProxy then reports as an event
		// without an exception.
		this.throwableProxy = t == null ? null : new ThrowableProxy(t);
		this.ctx = ctx;
	}

	public Level getLevel() { return level; }
	public String getLoggerName() { return loggerName; }
	public String getThreadName() { return threadName; }
	public IThrowableProxy getThrowableProxy() { return throwableProxy; }
	public String getMessage() { return message; }
	public long getTimeStamp() { return timeStamp; }
	/**
	 * The formatted message is the raw message, with no argument substitution.
	 */
	public String getFormattedMessage() { return message; }
	/**
	 * Empty, since every field is already fixed at construction.
	 */
	public void prepareForDeferredProcessing() {}

	// the line that logstash's encoder writes for this event
	public byte[] json() {
		// The time stamp prints as an ISO-8601 instant in UTC, the line ends with a newline, and
		// the bytes use the platform default charset.
		return ("{\"@timestamp\":\"" + Instant.ofEpochMilli(timeStamp) + "\",\"@version\":\"1\",\"message\":\"" + message
			+ "\",\"logger_name\":\"" + loggerName + "\",\"thread_name\":\"" + threadName + "\",\"level\":\"" + level + "\"}\n").getBytes();
	}
}
