package com.telbevio.sdk;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * URLSpan that runs a task on a new thread when clicked.
 */
public final class ClickableUrlSpan extends URLSpan {

  private URLSpan original;
  private UrlClickTask handler;

  /**
   * General purpose constructor for clickable url span.
   *
   * @param src   Original URLSpan
   * @param handler Handler to execute when this url is clicked.
   */
  private ClickableUrlSpan(URLSpan src, UrlClickTask handler) {
    super(src.getURL());
    this.original = src;
    this.handler = handler;
  }

  /** {@inheritDoc} */
  @Override
  public void onClick(View widget) {
    Context context = widget.getContext();

    // The handler runs off the UI thread, so it must not touch views directly. One handler
    // instance is shared, and each click overwrites its url.
    if (handler != null) {
      handler.url = this.original.getURL();
      new Thread(handler).start();
    } else {
      super.onClick(widget);
    }
  }

  /**
   * Attaches a handler to all inner url in a TextView.
   *
   * @param view Text view to modify.
   * @param handler Task run when a url is clicked.
   */
  public static void attachHandler(TextView view, UrlClickTask handler) {
    // Works only when the text is a SpannedString. Any other text makes the cast throw, the
    // exception is swallowed, and the view is left unchanged.
    try {
      SpannedString sp = (SpannedString) view.getText();
      SpannableString ss = new SpannableString(sp);
      URLSpan[] spans = ss.getSpans(0, ss.length(), URLSpan.class);

      for (URLSpan span : spans) {
        int start = ss.getSpanStart(span);
        int end = ss.getSpanEnd(span);
        // Each span is replaced over the same start and end. The new span is set with flags 0.
        ss.removeSpan(span);
        span = new ClickableUrlSpan(span, handler);
        ss.setSpan(span, start, end, 0);
      }
      view.setText(ss);
    } catch (Exception e) {
    }
  }

}
