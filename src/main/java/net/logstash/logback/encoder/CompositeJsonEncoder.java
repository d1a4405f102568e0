/*
 * Hooks the logstash JSON encoder's encode call: it runs the original encoding, then, when the log
 * sink and appender tracing are on and the appender name is set and not ignored, copies the
 * encoded text into a LineLog and sends it through LogTracer. weaveAppender builds the record from
 * the LoggingEvent: level, exception and appender tags, optional thread and logger fields, and a
 * body that may be truncated or extended with a stack trace. addTraceTag then adds ids from the
 * event's TraceContext. Settings are read from static WeaveConf and ConfLogSink fields on every
 * call, and the caller always gets the original bytes.
 */
package net.logstash.logback.encoder;

import ch.qos.logback.classic.spi.IThrowableProxy;
import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.classic.spi.StackTraceElementProxy;
import ch.qos.logback.core.encoder.EncoderBase;
import ch.qos.logback.core.spi.DeferredProcessingAware;

import java.util.HashMap;
import java.util.Map;

import valvadex.agent.Logger;
import valvadex.agent.api.weaving.OriginMethod;
import valvadex.agent.api.weaving.Weaving;
import valvadex.agent.conf.ConfLogSink;
import valvadex.agent.trace.TraceContext;
import valvadex.logsink.LineLog;
import valvadex.logsink.fw.LogTracer;
import valvadex.logstash.logback7_3.WeaveConf;
import valvadex.util.HashUtil;

@Weaving
public abstract class CompositeJsonEncoder<Event extends DeferredProcessingAware> extends EncoderBase<Event> {
	
	public byte[] encode(Event event) {
		// The original encode runs first, and its bytes are the return value on every path below;
		// the hook only reads them.
		byte[] out = (byte[]) OriginMethod.call();
        //weaving
        try {
        	//disabled
        	if(!ConfLogSink.logsink_enabled) {
        		return out;
        	}
        	if(!WeaveConf.trace_logback_appender_enabled) {
        		return out;
        	}
        	
        	// With no ignore list configured, the hash lookup is skipped and a non-empty appender
        	// name is enough to forward the event.
        	if(WeaveConf._empty_ignore_logback_appender_set) {
        		if(weaveAppenderName != null && weaveAppenderName.length() > 0) {
            		weaveAppender(out, event, weaveAppenderName);
            	}
        	}else {
        		//ignore
        		if(WeaveConf.ignore_logback_appender_set.contains(HashUtil.hash(weaveAppenderName))) {
        			// Appenders are matched by the hash of their name, the same HashUtil.hash that
        			// WeaveConf used to fill the set.
        			return out;
        		}
        		//trace
    			if(weaveAppenderName != null && weaveAppenderName.length() > 0) {
    				weaveAppender(out, event, weaveAppenderName);
            	}
        	}
        }catch(Throwable t) {
        	// Any failure while forwarding is logged under the plugin label and swallowed, so the
        	// encoded bytes still reach the caller.
        	Logger.println("logstash-logback-7.3", t.getMessage());
        }
		return out;
	}
	
	
	//weaving code
	private void weaveAppender(byte[] out, Event event, String appenderName) {
        try {
        	if(event == null) return;
        	if(!(event instanceof LoggingEvent)) return;
        	
        	LoggingEvent loggingEvent = (LoggingEvent)event;
        	
        	LineLog lineLog = new LineLog();
			Map<String, String> tags = new HashMap<String, String>();
			Map<String, String> fields = new HashMap<String, String>();

        	lineLog.time = loggingEvent.getTimeStamp();
			//level
			if(loggingEvent.getLevel() != null) {
				tags.put("level", loggingEvent.getLevel().levelStr);
			}
			//ignore logger
			if(!WeaveConf._empty_ignore_logback_logger_name_set && loggingEvent.getLoggerName() != null
					&& WeaveConf.ignore_logback_logger_name_set.contains(HashUtil.hash(loggingEvent.getLoggerName()))) {
				// An ignored logger name ends the method before anything is sent; the level tag
				// already put is discarded with the local map.
				return;
			}
			if(WeaveConf.trace_logstash_logback_parse_enabled) {
				//threadName
				if(loggingEvent.getThreadName() != null) {
					fields.put("threadName", loggingEvent.getThreadName());
				}
				//loggerName
				if(loggingEvent.getLoggerName() != null) {
					fields.put("loggerName", loggingEvent.getLoggerName());
				}
			}
			//message
			StringBuilder sb = new StringBuilder();
			
			// The encoded JSON is decoded with the platform default charset; a null array throws
			// here and is caught below.
			String deserializedLog = new String(out);
			//limit content length
			int orgContentLength = 0;
			if(loggingEvent != null && deserializedLog != null) {
				orgContentLength = deserializedLog.length();
				// Truncation applies only when the sink-wide limit switch is on; with a limit of
				// 10 and a 25-character body, the content becomes the first 10 characters plus "
				// ...(truncated)".
				if(ConfLogSink.logsink_limit_content_enabled && orgContentLength > WeaveConf.trace_logback_limit_content_length) {
					deserializedLog = deserializedLog.substring(0, WeaveConf.trace_logback_limit_content_length) + " ...(truncated)";
				}
			}
			if(deserializedLog != null && deserializedLog.length() > 0) {
				sb.append(deserializedLog);
			}
			
			//append log of stacktrace
			IThrowableProxy iThrowableProxy = loggingEvent.getThrowableProxy();
			if(iThrowableProxy != null) {
				// The exception class is tagged even when parsing is off; only the header line and
				// the frames depend on the parse flag.
				tags.put("exception", iThrowableProxy.getClassName());
				if(WeaveConf.trace_logstash_logback_parse_enabled) {
					sb.append(iThrowableProxy.getClassName()).append(": ")
					  .append(iThrowableProxy.getMessage()).append("\n");
					StackTraceElementProxy[] stackTraceElementProxies = iThrowableProxy.getStackTraceElementProxyArray();
					if(WeaveConf.trace_logback_stack_depth > 0){
	    				// At most trace_logback_stack_depth frames are appended: depth 50 with 3
	    				// frames gives 3 lines, and depth 0 gives none.
	    				int len = Math.min(WeaveConf.trace_logback_stack_depth, stackTraceElementProxies.length);
	    				for (int i = 0; i < len; i++) {
	    					sb.append("\t").append(stackTraceElementProxies[i]);
	    					sb.append("\n");
	    		        }
	    			}
				}
			}
			lineLog.content = sb.toString();
			
			//set category
			lineLog.category = "AppLog";
			
			//set appenderName
			if(weaveAppenderName != null && weaveAppenderName.length() > 0) {
				tags.put("appender", weaveAppenderName);	
			}
			lineLog.fields.putStringMapAll(fields);
			lineLog.tags.putStringMapAll(tags);
			addTraceTag(lineLog, loggingEvent.ctx);
			
			//send
			LogTracer.send(lineLog);
        }catch(Throwable t) {
        	Logger.println("logstash-logback-7.3", t.getMessage());
        }
	}
	
	private static void addTraceTag(LineLog lineLog, TraceContext ctx) {
		if(lineLog == null || ctx == null) return;

		if(ConfLogSink.logsink_trace_txid_enabled) {
			// A zero id counts as unset and is left out; custid is likewise skipped when null or
			// empty.
			if(ctx.txid != 0) {
				lineLog.fields.put("@txid", ctx.txid);
			}
		}
		if(ConfLogSink.logsink_trace_mtid_enabled) {
			if(ctx.mtid != 0) {
				lineLog.fields.put("@mtid", ctx.mtid);
			}
		}
		if(ConfLogSink.logsink_trace_custid_enabled) {
			if(ctx.custid != null && ctx.custid.length() > 0) {
				lineLog.fields.put("@custid", ctx.custid);
			}
		}
		// Login and HTTP host need the general trace switch as well as their own, unlike the three
		// ids above; the host goes into tags rather than fields.
		if(ConfLogSink.logsink_trace_enabled) {
			if(ConfLogSink.logsink_trace_login_enabled) {
				if(ctx.login != null) {
					lineLog.fields.put("@login", ctx.login);
				}
			}
			if(ConfLogSink.logsink_trace_httphost_enabled) {
				if(ctx.http_host != null) {
					lineLog.tags.put("httphost", ctx.http_host);
				}
			}
		}
	}
}
