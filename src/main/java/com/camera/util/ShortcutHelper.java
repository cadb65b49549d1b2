/*
 * Adds a launcher shortcut that opens a given activity. From Android O onward it uses a
 * ShortcutManager pin request, and before that the legacy install-shortcut broadcast. Both paths
 * build a launch intent with a fixed action, use the shortcut name as the label and use the given
 * drawable as the icon.
 */
package com.camera.util;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

public class ShortcutHelper {
    public static void createShortcut(Context context,String shortcutName,int iconId,Class<?> activityClass) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createShortcutO(context, shortcutName, iconId, activityClass);
        } else {
            createLegacyShortcut(context,shortcutName,iconId,activityClass);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createShortcutO(Context context, String shortcutName,int iconId,Class<?> activityClass) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        assert shortcutManager != null;
        // If the launcher does not support pinning, nothing happens and no fallback is tried.
        if (shortcutManager.isRequestPinShortcutSupported()) {
            Intent intent = new Intent(context, activityClass);
            // A shortcut intent must carry an action, or ShortcutInfo rejects it, so a fixed one
            // is set.
            intent.setAction("action");
            // The shortcut name also serves as its id, so a request with the same name refers to
            // the same shortcut.
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, shortcutName)
                    .setIcon(Icon.createWithResource(context, iconId))
                    .setIntent(intent)
                    .setShortLabel(shortcutName)
                    .build();

            // The result intent is wrapped in a broadcast PendingIntent whose sender the system
            // fires once the user confirms the pin.
            Intent pinnedShortcutCallbackIntent =
                    shortcutManager.createShortcutResultIntent(shortcutInfo);

            PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
                    pinnedShortcutCallbackIntent, 0);

            shortcutManager.requestPinShortcut(shortcutInfo,
                    successCallback.getIntentSender());
        }
    }


    private static void createLegacyShortcut(Context context, String shortcutName, int iconId, Class<?> activityClass){
        try {
            // Launchers before O may listen for this broadcast; a launcher that ignores it leaves
            // no shortcut and raises no error.
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // duplicate set to false asks the launcher not to add a second icon with the same
            // name.
            shortcut.putExtra("duplicate", false);

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            Intent.ShortcutIconResource sir = Intent.ShortcutIconResource.fromContext(context, iconId);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, sir);
            Intent open = new Intent();
            open.setAction("action");
            open.setClass(context, activityClass);

            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
            context.sendBroadcast(shortcut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
