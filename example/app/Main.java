// Example: the host's part, an application logging through logstash's encoder as the agent has woven it.
package app;

import ch.qos.logback.classic.Level;
import net.logstash.logback.encoder.CompositeJsonEncoder;
import valvadex.agent.api.weaving.OriginMethod;
import valvadex.agent.trace.TraceContext;

public class Main {
	public static void main(String[] args) {
		CompositeJsonEncoder<Event> encoder = new CompositeJsonEncoder<Event>() {};
		// This is the appender name the woven encoder reports; the tests show that a null name
		// makes it send nothing.
		encoder.weaveAppenderName = "FILE";
		TraceContext ctx = new TraceContext();
		ctx.txid = 1001;
		ctx.mtid = 2002;
		ctx.custid = "cust-7";
		ctx.login = "alice";
		ctx.http_host = "shop.example.com";
		log(encoder, new Event(Level.INFO, "com.shop.OrderService", "order placed", null, ctx));
		log(encoder, new Event(Level.ERROR, "com.shop.PaymentService", "payment failed", new IllegalStateException("card declined"), ctx));
		log(encoder, new Event(Level.DEBUG, "com.shop.Heartbeat", "still alive", null, null));
	}

	static void log(CompositeJsonEncoder<Event> encoder, Event event) {
		byte[] json = event.json();
		// The prepared bytes go into this thread's slot, which OriginMethod.call returns as the
		// original method's result, so encode can hand back this same array.
		OriginMethod.result.set(json);
		byte[] out = encoder.encode(event);
		// The identity test tells whether encode returned the very array set above, rather than a
		// copy or new bytes.
		System.out.print("encode returned " + (out == json ? "the bytes handed in: " : "other bytes: ") + new String(out));
	}
}
