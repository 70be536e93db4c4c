/*
 * Replaces bracketed emoji names in text with Unicode characters using parallel tables, where one
 * index gives a name, its code point and its placeholder colour. ParseEmojiMsgUtil scans CODES and
 * COLORS by the same index, so all three arrays must keep equal length and matching order.
 */
package com.welvatro.rrg.emoji;

import android.content.Context;

/**
 * 表情代码转换：聊天输入框的表情以"[名称]"发出，显示前换成对应的 unicode 表情字符。
 * 名称与表情面板（SelectFaceHelper）的一致。
 */
public class EmojiParser {
	/** 表情名称 */
	static final String[] NAMES = { "微笑", "大笑", "眨眼", "流泪", "生气", "害羞", "酷", "亲亲", "睡觉", "惊讶", "难过",
			"喜欢", "OK", "赞", "弱", "爱心", "太阳", "月亮", "鲜花", "礼物" };
	/** 对应的 unicode 表情 */
	static final int[] CODES = { 0x1F60A, 0x1F604, 0x1F609, 0x1F622, 0x1F620, 0x1F633, 0x1F60E, 0x1F618, 0x1F634,
			0x1F632, 0x1F61E, 0x1F60D, 0x1F44C, 0x1F44D, 0x1F44E, 0x2764, 0x2600, 0x1F319, 0x1F339, 0x1F381 };
	/** 显示用的占位图颜色 */
	static final int[] COLORS = { 0xFFFFC107, 0xFFFF9800, 0xFFFFEB3B, 0xFF03A9F4, 0xFFF44336, 0xFFFF80AB,
			0xFF607D8B, 0xFFE91E63, 0xFF9C27B0, 0xFF00BCD4, 0xFF3F51B5, 0xFFE040FB, 0xFF4CAF50, 0xFF8BC34A,
			0xFF795548, 0xFFD50000, 0xFFFFD600, 0xFF9E9E9E, 0xFFAD1457, 0xFF009688 };

	private static EmojiParser parser;

	private EmojiParser() {
	}

	public static synchronized EmojiParser getInstance(Context context) {
		if (parser == null)
			parser = new EmojiParser();
		return parser;
	}

	/**
	 * 把文中的"[名称]"换成 unicode 表情，不认识的名称原样保留
	 */
	public String parseEmoji(String text) {
		// Text without any '[' is returned unchanged, and null stays null.
		if (text == null || text.indexOf('[') < 0)
			return text;
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			int open = text.indexOf('[', i);
			int close = open < 0 ? -1 : text.indexOf(']', open);
			// No further '[' or no ']' after it: the rest is copied unchanged, so an unclosed
			// "[OK" stays text.
			if (close < 0) {
				sb.append(text, i, text.length());
				break;
			}
			int index = indexOf(text.substring(open + 1, close));
			if (index < 0) {
				// Unknown name: copy only through the '[' and rescan from the next char, so in
				// "[a[OK]" the inner "[OK]" is still converted.
				sb.append(text, i, open + 1);
				i = open + 1;
			} else {
				// The whole "[name]" is dropped and its code point appended; values above 0xFFFF
				// take two chars.
				sb.append(text, i, open).appendCodePoint(CODES[index]);
				i = close + 1;
			}
		}
		return sb.toString();
	}

	private static int indexOf(String name) {
		for (int i = 0; i < NAMES.length; i++)
			if (NAMES[i].equals(name))
				return i;
		return -1;
	}
}
