/*
 * Gives encoders a public appender name, read by the JSON encoder hook, and a console-appender
 * flag.
 */
package ch.qos.logback.core.encoder;

import valvadex.agent.api.weaving.SkipLoad;

@SkipLoad
public abstract class EncoderBase<E> {
	//field
    public String weaveAppenderName;
    
    public boolean isConsoleAppender;
}
