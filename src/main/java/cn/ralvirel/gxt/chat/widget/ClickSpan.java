/*
 * Base for clickable text spans that keep their surrounding look. updateDrawState only turns the
 * underline off and skips the superclass, so the link colour is never applied.
 */
package cn.ralvirel.gxt.chat.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A tappable span drawn without the link colour and underline: the text keeps the colour its
 * other spans give it (AuthenActivity adds a ForegroundColorSpan over the same range). Subclasses
 * say what a tap does in onClick.
 */
public abstract class ClickSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
