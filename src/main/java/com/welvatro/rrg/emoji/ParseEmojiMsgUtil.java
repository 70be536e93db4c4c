/*
 * Covers each known emoji code point in a string with an image span of a coloured circle, taking
 * the colour at the same index in EmojiParser's tables; the text itself is unchanged.
 */
package com.welvatro.rrg.emoji;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * 显示表情：文字不变，只在 unicode 表情字符上盖一张表情图（单色圆形占位图）
 */
public class ParseEmojiMsgUtil {

	public static SpannableString getExpressionString(Context context, String text) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		// 20 dp in pixels, e.g. 40 px at density 2.0.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < span.length();) {
			int code = Character.codePointAt(span, i);
			// Stepping by whole code points keeps a two-char character under one span.
			int len = Character.charCount(code);
			for (int k = 0; k < EmojiParser.CODES.length; k++) {
				if (EmojiParser.CODES[k] == code) {
					ShapeDrawable face = new ShapeDrawable(new OvalShape());
					face.getPaint().setColor(EmojiParser.COLORS[k]);
					face.setBounds(0, 0, size, size);
					span.setSpan(new ImageSpan(face), i, i + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}
			}
			i += len;
		}
		return span;
	}
}
