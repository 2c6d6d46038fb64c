/*
 * Plain holder for a product's name, description and url strings.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class ProductInfo {
  public String name;
  public String description;
  public String url;
}
