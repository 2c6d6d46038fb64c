/*
 * Runnable that ClickableUrlSpan gives the clicked URL through url before running it on a new
 * thread.
 */
package com.telbevio.sdk;

public abstract class UrlClickTask implements Runnable {

  public String url;
}
