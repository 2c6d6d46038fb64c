/*
 * A button that opens its stored URL through AudioController.browser when clicked, and logs the
 * URL if opening throws.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class UrlButton extends BaseButton
{
  protected String url;

  @Override
  public void onClick(int x, int y)
  {
    try
    {
      AudioController.browser.openUrl(this.url);
    }
    catch (Exception e)
    {
      AudioController.logger.log("UrlButton::onClick: cannot connect to " + this.url);
    }
  }

  public UrlButton(int x, int y, ButtonParams params1, ButtonParams params2, ButtonParams params3, ButtonAction action, ButtonParams params4, int width, int height, String url)
  {
    // Position, parameter sets, action and size are passed to BaseButton, and only the URL is kept
    // here.
    super(x, y, params1, params2, params3, action, params4, width, height);
    this.url = url;
  }
}
