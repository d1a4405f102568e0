/*
 * Checks the encode method of CompositeJsonEncoder as woven by the agent. Each test writes
 * settings to a temporary properties file, points valvadex.config at it and reloads the
 * configuration. It then encodes an Event and captures what the log sink printed to standard
 * output. Every encode must return the exact array handed in through OriginMethod.result.
 */
package net.logstash.logback.encoder;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import app.Event;
import ch.qos.logback.classic.Level;
import valvadex.agent.Configure;
import valvadex.agent.api.weaving.OriginMethod;
import valvadex.agent.trace.TraceContext;
import valvadex.logstash.logback7_3.WeaveConf;

public class CompositeJsonEncoderTest {
	static final String ON = "logsink_enabled=true\n";
	static final String PARSE = ON + "trace_logstash_logback_parse_enabled=true\n";

	static String encode(String settings, String appender, Event event) throws Exception {
		File conf = File.createTempFile("valvadex", ".conf");
		conf.deleteOnExit();
		FileOutputStream out = new FileOutputStream(conf);
		out.write(settings.getBytes());
		out.close();
		// Each call loads a fresh Properties from a new file, so settings from an earlier call are
		// replaced rather than merged; reload then runs the observers that refresh the static
		// settings.
		System.setProperty("valvadex.config", conf.getPath());
		Configure.getInstance().reload();
		CompositeJsonEncoder<Event> encoder = new CompositeJsonEncoder<Event>() {};
		encoder.weaveAppenderName = appender;
		byte[] json = event.json();
		OriginMethod.result.set(json);
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// The log sink prints to standard output, so output goes to a buffer, and the old stream
		// is restored in finally even when assertSame fails.
		System.setOut(new PrintStream(sent, true));
		try {
			assertSame(json, encoder.encode(event));
		} finally {
			System.setOut(stdout);
		}
		return sent.toString();
	}

	static Event event(String logger, Throwable t) {
		return new Event(Level.WARN, logger, "stock low", t, null);
	}

	static int stackLines(String sent) {
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
		// the number of tab-at frame lines: text with two of them splits into three pieces, giving
		// 2.
		return sent.split("\tat ", -1).length - 1;
	}

	@Test
	public void capture() throws Exception {
		TraceContext ctx = new TraceContext();
		ctx.txid = 11;
		ctx.mtid = 22;
		ctx.custid = "c1";
		ctx.login = "bob";
		ctx.http_host = "h.example";
		Event event = new Event(Level.INFO, "a.Orders", "order placed", null, ctx);
		String sent = encode(ON, "FILE", event);
		// Tags and fields print sorted by key, and the content's newline appears escaped; carriage
		// returns are removed so the check also holds where println ends lines with CRLF.
		assertEquals("AppLog " + event.getTimeStamp() + " {appender=FILE, httphost=h.example, level=INFO} {@custid=c1, @login=bob, @mtid=22, @txid=11} "
			+ new String(event.json()).replace("\n", "\\n") + "\n", sent.replace("\r", ""));
	}

	@Test
	public void parseModeAndLimits() throws Exception {
		String sent = encode(PARSE + "trace_logback_stack_depth=2\n", "FILE", event("a.Stock", new IllegalStateException("boom")));
		assertTrue(sent, sent.contains("exception=java.lang.IllegalStateException"));
		assertTrue(sent, sent.contains("loggerName=a.Stock, threadName=" + Thread.currentThread().getName() + "}"));
		assertTrue(sent, sent.contains("\\njava.lang.IllegalStateException: boom\\n\tat "));
		assertEquals(2, stackLines(sent));

		Event event = event("a.Stock", null);
		sent = encode(ON + "trace_logback_limit_content_length=20\n", "FILE", event);
		// With a limit of 20, only the first 20 characters of the content are kept, followed by a
		// truncation marker.
		assertTrue(sent, sent.trim().endsWith("} " + new String(event.json()).substring(0, 20) + " ...(truncated)"));
	}

	@Test
	public void notSent() throws Exception {
		// Empty settings leave logsink_enabled at its default, false.
		assertEquals("", encode("", "FILE", event("a.Stock", null)));
		assertEquals("", encode(ON + "trace_logback_appender_enabled=false\n", "FILE", event("a.Stock", null)));
		assertEquals("", encode(ON + "ignore_logback_appender_set=CONSOLE , FILE\n", "FILE", event("a.Stock", null)));
		assertEquals("", encode(PARSE + "ignore_logback_logger_name_set=a.Other, a.Stock\n", "FILE", event("a.Stock", null)));
		assertEquals("", encode(ON + "ignore_logback_logger_name_set=a.Other, a.Stock\n", "FILE", event("a.Stock", null)));
		assertEquals("", encode(ON, null, event("a.Stock", null)));
	}

	@Test
	public void settingsReload() throws Exception {
		encode(PARSE + "trace_logback_stack_depth=5\n", "FILE", event("a.Stock", null));
		assertEquals(5, WeaveConf.trace_logback_stack_depth);
		String sent = encode(PARSE + "trace_logback_stack_depth=-1\n", "FILE", event("a.Stock", new IllegalStateException("boom")));
		// A negative depth is read back as 0, and no frame lines are sent.
		assertEquals(0, WeaveConf.trace_logback_stack_depth);
		assertEquals(0, stackLines(sent));
	}
}
