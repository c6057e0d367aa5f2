package com.daltevia.ailinggong.util;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

/**
 * 富文本工具：服务端下发的内容是转义过的 HTML，这里还原标签、换行转 br，并整理 Html.fromHtml 的结果供 TextView 显示。
 */
public final class TextUtil {

    private TextUtil() {
    }

    /**
     * Restores escaped HTML, e.g. "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;", so Html.fromHtml sees
     * real tags. "&amp;amp;" is handled last so "&amp;amp;lt;" stays a literal "&amp;lt;". Null
     * gives "".
     */
    public static String html(String content) {
        if (content == null) {
            return "";
        }
        return content.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&apos;", "'")
                .replace("&nbsp;", "\u00a0")
                .replace("&amp;", "&");
    }

    /**
     * Turns plain line breaks into &lt;br/&gt; so they survive Html.fromHtml. Null gives "".
     */
    public static String replaceBr(String content) {
        if (content == null) {
            return "";
        }
        return content.replace("\r\n", "<br/>").replace("\n", "<br/>").replace("\r", "<br/>");
    }

    /**
     * A mutable copy of the parsed HTML, with its spans (links, styles), without the blank lines
     * Html.fromHtml leaves at the end after paragraphs.
     */
    public static Spannable formatFromHtml(Spanned spanned) {
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned == null ? "" : spanned);
        int end = builder.length();
        while (end > 0 && Character.isWhitespace(builder.charAt(end - 1))) {
            end--;
        }
        if (end < builder.length()) {
            builder.delete(end, builder.length());
        }
        return builder;
    }

    /**
     * Shows escaped HTML content in the text view as formatted text; null content clears it.
     */
    @SuppressWarnings("deprecation")
    public static void textViewDecode(TextView textView, String content) {
        if (textView == null) {
            return;
        }
        if (content == null) {
            textView.setText("");
            return;
        }
        textView.setText(formatFromHtml(Html.fromHtml(replaceBr(html(content)))));
    }
}
