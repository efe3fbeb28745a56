/*
 * An input connection that refuses committed text containing any character outside an allowed set,
 * shows a toast and drops the whole commit. commitText checks the text with containsEmoji, which
 * tests each UTF-16 char with isAllowedChar, and passes the text on to BaseInputConnection only if
 * every char passes.
 */
package com.brabefen.zhiancloud.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import com.brabefen.zhiancloud.util.ToastUtils;

/**
 * 过滤Emoji表情字符
 */

public class EmojiFilterInputConnection extends BaseInputConnection {
    private Context context;

    public EmojiFilterInputConnection(Context context, View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        this.context = context;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        if (containsEmoji(text.toString())) {
            ToastUtils.showToast(context, "不支持输入Emoji表情符号");
            // Returning true tells the keyboard the commit was handled, even though nothing was
            // inserted; the whole chunk is dropped, not just the rejected char.
            return true;
        }
        return super.commitText(text, newCursorPosition);
    }

    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            // Works per char, not per code point: a character above U+FFFF is stored as two
            // surrogates in 0xD800 to 0xDFFF, outside every allowed range, so the scan returns
            // true at the first half.
            char codePoint = source.charAt(i);
            if (!isAllowedChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAllowedChar(char c) {
        return c == 0x0
                || c == 0x9
                || c == 0xA
                || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD)
                || (c >= 0x10000 && c <= 0x10FFFF);
    }
}
