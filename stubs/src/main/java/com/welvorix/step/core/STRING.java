// Stand-in for the maker's STEP library (not available): a STEP string, kept as written in the file.
package com.welvorix.step.core;

public class STRING {

	/** The text between the quotes, with its escapes. */
	public String value;

	public STRING(String value) {
		this.value = value;
	}

	/** The text with the ISO 10303-21 escapes ('', \\, \X\, \S\, \X2\, \X4\, \P) decoded. */
	public String getDecodedValue() {
		StringBuilder sb = new StringBuilder();
		String s = value;
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '\'' && s.startsWith("''", i)) {
				sb.append('\'');
				i += 2;
			} else if (c != '\\') {
				sb.append(c);
				i++;
			} else if (s.startsWith("\\\\", i)) {
				sb.append('\\');
				i += 2;
			} else if (s.startsWith("\\X\\", i) && i + 5 <= s.length()) {
				sb.append((char) Integer.parseInt(s.substring(i + 3, i + 5), 16));
				i += 5;
			} else if (s.startsWith("\\S\\", i) && i + 4 <= s.length()) {
				sb.append((char) (s.charAt(i + 3) + 128));
				i += 4;
			} else if (s.startsWith("\\X2\\", i) || s.startsWith("\\X4\\", i)) {
				int digits = s.charAt(i + 2) == '2' ? 4 : 8;
				int end = s.indexOf("\\X0\\", i + 4);
				if (end < 0)
					end = s.length();
				for (int j = i + 4; j + digits <= end; j += digits)
					sb.appendCodePoint(Integer.parseInt(s.substring(j, j + digits), 16));
				i = end + 4;
			} else if (s.startsWith("\\P", i) && i + 4 <= s.length() && s.charAt(i + 3) == '\\') {
				i += 4;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	public String toString() {
		return getDecodedValue();
	}
}
