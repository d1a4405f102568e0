// Stand-in for the agent's string helpers.
package valvadex.util;

import java.util.StringTokenizer;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String trimToEmpty(String s) {
		return s == null ? "" : s.trim();
	}

	public static String[] tokenizer(String s, String delim) {
		if (s == null) return null;
		StringTokenizer st = new StringTokenizer(s, delim);
		String[] out = new String[st.countTokens()];
		for (int i = 0; i < out.length; i++) {
			out[i] = st.nextToken();
		}
		return out;
	}
}
