/*
 * Static wrappers over Android notification, pending-intent, receiver, picture-in-picture and
 * configuration calls, each making a single platform call with fixed ids, flags or importance
 * levels. The methods share no state and need no call order, except that a channel lookup finds a
 * channel only after it has been created on the manager.
 */
package app.player.internal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Rational;

public abstract class NotificationHelper {
    public static void disableBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static PendingIntent createServicePendingIntentWithFlag(Context context, int callPi, Intent intent) {
        // The started service must call startForeground promptly.
        return PendingIntent.getForegroundService(context, callPi, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The request code is fixed at 0, so two calls with intents that compare equal resolve to the
     * same PendingIntent, and the flag decides whether its extras are updated or kept.
     */
    public static PendingIntent createServicePendingIntent(Context context, Intent intent, int flag) {
        return PendingIntent.getForegroundService(context, 0, intent, flag);
    }

    public static NotificationChannel createChannel(String str, String name) {
        // Importance 3 is the platform's default level; 2 below is low and 4 is high.
        return new NotificationChannel(str, name, 3);
    }

    public static NotificationChannel getDefaultChannel(NotificationManager manager) {
        // Returns null when no channel with this id has been created.
        return manager.getNotificationChannel("default_channel_id");
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager manager) {
        return manager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createDefaultChannel(String str) {
        return new NotificationChannel("default_channel_id", str, 2);
    }

    public static NotificationChannel createAvailabilityChannel(String str) {
        return new NotificationChannel("com.google.android.gms.availability", str, 4);
    }

    public static NotificationChannel createCastChannel(String str) {
        return new NotificationChannel("cast_media_notification", str, 2);
    }

    public static void registerPrivateReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Not exported, so broadcasts from other apps are not delivered to this receiver.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerReceiverWithFlags(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        context.registerReceiver(receiver, filter, flags);
    }

    public static void setPipAspectRatio(PictureInPictureParams.Builder builder, Rational ratio) {
        builder.setAspectRatio(ratio);
    }

    public static void setPipSourceRect(PictureInPictureParams.Builder builder, Rect rect) {
        builder.setSourceRectHint(rect);
    }

    public static void setColorMode(Configuration configuration, int wideColorGamut) {
        // Assigning replaces the whole colorMode value, so any HDR bits stored in it are
        // overwritten too.
        configuration.colorMode = wideColorGamut;
    }
}
