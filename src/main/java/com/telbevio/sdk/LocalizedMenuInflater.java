/*
 * MenuInflater that inflates normally and then replaces item titles and icons with those named in
 * a locale pack. The override map is looked up by the menu's resource entry name, and only when
 * the context's Resources is a LocalizedResources. Each menu item is matched by its own entry
 * name.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public final class LocalizedMenuInflater extends MenuInflater {
    private Context context;
    private int menuId;

    public LocalizedMenuInflater(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void inflate(int menuId, Menu menu) {
        super.inflate(menuId, menu);
        // The id is stored in a field because applyOverrides reads it from there; called on its
        // own, applyOverrides uses the id from the last inflate.
        this.menuId = menuId;
        applyOverrides(menu);
    }

    public final void applyOverrides(Menu menu) {
        int menuId = this.menuId;
        Resources resources = this.context.getResources();
        String resourceName = resources.getResourceEntryName(menuId);

        MenuOverrideMap menuOverrideMap = null;
        if (resources instanceof LocalizedResources) {
            menuOverrideMap = ((LocalizedResources)resources).getMenuOverrides(resourceName);
        }

        // Without an override map the menu stays exactly as inflated.
        if (menuOverrideMap == null) {
            return;
        } else {
            String packageName = this.context.getPackageName();
            resources = this.context.getResources();

            for (int i = 0; i < menu.size(); ++i) {
                MenuItem item = menu.getItem(i);
                int itemId = item.getItemId();
                Resources itemResources = this.context.getResources();
                String itemName = itemResources.getResourceEntryName(itemId);

                MenuItemOverride override = menuOverrideMap.get(itemName);
                if (override != null) {
                    if (override.title != null) {
                        // Override values are resource names, not text: title "settings_title" is
                        // resolved with getIdentifier to a string id and then read, so the text
                        // itself may come from the locale pack. An unknown name gives id 0, and
                        // getString then throws Resources.NotFoundException.
                        int i_title = resources.getIdentifier(override.title, "string", packageName);
                        String title = resources.getString(i_title);
                        item.setTitle(title);
                    }

                    if (override.icon != null) {
                        int i_icon = resources.getIdentifier(override.icon, "drawable", packageName);
                        Drawable icon = resources.getDrawable(i_icon);
                        item.setIcon(icon);
                    }
                }
            }
        }

    }
}
