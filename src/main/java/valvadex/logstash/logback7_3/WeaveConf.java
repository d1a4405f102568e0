/*
 * Holds the plugin's settings as static fields that the encoder hook reads on each call. The
 * static initializer loads them once and registers config() with ConfObserver under the plugin
 * title, so they reload when the observer runs it. Appender and logger name lists are stored as
 * sets of name hashes, each paired with an _empty flag that readers check before the set.
 */
package valvadex.logstash.logback7_3;

import valvadex.agent.Configure;
import valvadex.agent.conf.ConfLogSink;
import valvadex.lang.conf.ConfObserver;
import valvadex.util.HashUtil;
import valvadex.util.IntSet;
import valvadex.util.StringUtil;

public class WeaveConf {
	public static String weaving_plugin_title = "weaving@logstash-logback-encoder-7.3";

    public static int trace_logback_stack_depth = 50;
    public static int trace_logback_limit_content_length = 1000000;
    public static boolean trace_logback_console_enabled = true;
	
	
	
	public static boolean trace_logback_appender_enabled = true;
	public static IntSet trace_logback_appender_set = new IntSet();
	public static IntSet ignore_logback_appender_set = new IntSet();
	
	public static IntSet ignore_logback_logger_name_set = new IntSet();
	
	
	public static boolean _empty_ignore_logback_appender_set = false;
	public static boolean _empty_ignore_logback_logger_name_set = false;
	
	public static boolean _has_trace_logback_appender_set = false;
	public static boolean _empty_trace_logback_appender_set = false;
	
	public static boolean trace_logstash_logback_enabled = true;
	public static boolean trace_logstash_logback_parse_enabled = false;
	public static boolean trace_logstash_logback_console_enabled = false;
	
    
    static {
        config();
        ConfObserver.add(weaving_plugin_title, new Runnable() {
            public void run() {
                config();
            }
        });
    }
	protected static void config() {
		Configure conf = Configure.getInstance();
		trace_logback_stack_depth = conf.getInt("trace_logback_stack_depth", 50);
		// Negative depths are clamped, so -5 becomes 0, which the encoder treats as appending no
		// frames.
		if(trace_logback_stack_depth <= 0){
        	trace_logback_stack_depth = 0;
        }
		
		trace_logback_console_enabled = conf.getBoolean("trace_logback_console_enabled", true);
		
        trace_logback_appender_enabled = conf.getBoolean("trace_logback_appender_enabled", true);
        // Unless set, the content limit follows the sink-wide logsink_limit_content_length as read
        // at this moment.
        trace_logback_limit_content_length = conf.getInt("trace_logback_limit_content_length", ConfLogSink.logsink_limit_content_length);
        trace_logstash_logback_enabled = conf.getBoolean("trace_logstash_logback_enabled", true);
        trace_logstash_logback_parse_enabled = conf.getBoolean("trace_logstash_logback_parse_enabled", false);
        trace_logstash_logback_console_enabled = conf.getBoolean("trace_logstash_logback_console_enabled", false);
        
        String ignoreSet = conf.getValue("ignore_logback_appender_set", "");
        // An empty value only flips the flag and leaves the previous set in place, so a cleared
        // list still holds old hashes and the flag must be tested first.
        _empty_ignore_logback_appender_set = StringUtil.isEmpty(ignoreSet);
        if(!_empty_ignore_logback_appender_set) {
        	ignore_logback_appender_set = toHashSet("ignore_logback_appender_set", conf, ",");
        }
        
        String traceSet = conf.getValue("trace_logback_appender_set", "");
        _empty_trace_logback_appender_set = StringUtil.isEmpty(traceSet);
        if(!_empty_trace_logback_appender_set) {
        	trace_logback_appender_set = toHashSet("trace_logback_appender_set", conf, ",");
        }
        
        String ignoreLoggerSet = conf.getValue("ignore_logback_logger_name_set", "");
        _empty_ignore_logback_logger_name_set = StringUtil.isEmpty(ignoreLoggerSet);
        if(!_empty_ignore_logback_logger_name_set) {
        	ignore_logback_logger_name_set = toHashSet("ignore_logback_logger_name_set", conf, ",");
        }
    }
	
	/**
	 * Rereads the key, splits it on the delimiter, trims each token and stores the hash of every
	 * non-blank one; " app1, ,app2" yields the hashes of app1 and app2.
	 */
	private static IntSet toHashSet(String key, Configure conf, String delim){
        IntSet set = new IntSet();
        String[] names = StringUtil.tokenizer(conf.getValue(key), delim);
        if (names != null) {
            for (String name : names) {
                // A token that throws is skipped without stopping the rest of the list.
                try {
                    name = StringUtil.trimToEmpty(name);
                    if (name.length() > 0) {
                        set.put(HashUtil.hash(name));
                    }
                } catch (Exception e) {
                }
            }
        }
        // A fresh set is returned each time, so config() replaces the field rather than adding to
        // the old set.
        return set;
    }
}
