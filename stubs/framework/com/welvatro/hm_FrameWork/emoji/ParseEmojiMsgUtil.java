// The project's own replacement of the unavailable framework, written from the app's callers.
package com.welvatro.hm_FrameWork.emoji;

import java.util.Arrays;
import java.util.Comparator;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * 表情图片与消息文字的转换
 */
public class ParseEmojiMsgUtil {

	/**
	 * 把输入框里的表情（ImageSpan）换回文字代码"[名称]"，其余文字不变
	 */
	public static String convertToMsg(CharSequence text, Context context) {
		if (!(text instanceof Spanned))
			return text == null ? "" : text.toString();
		final Spanned spanned = (Spanned) text;
		ImageSpan[] spans = spanned.getSpans(0, spanned.length(),
				ImageSpan.class);
		Arrays.sort(spans, new Comparator<ImageSpan>() {
			@Override
			public int compare(ImageSpan a, ImageSpan b) {
				return spanned.getSpanStart(a) - spanned.getSpanStart(b);
			}
		});
		StringBuilder sb = new StringBuilder();
		int last = 0;
		for (ImageSpan span : spans) {
			int start = spanned.getSpanStart(span);
			int end = spanned.getSpanEnd(span);
			if (span.getSource() == null || start < last)
				continue;
			sb.append(spanned, last, start).append(span.getSource());
			last = end;
		}
		sb.append(spanned, last, spanned.length());
		return sb.toString();
	}
}
