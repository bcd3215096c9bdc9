/*
 * Turns Firebase push messages into system notifications. onMessageReceived returns early when the
 * "send_push" preference is false, reads title, message, app_url and icon_url from the data map,
 * and then either posts a plain notification through showNotification or passes the fields to
 * handleNotification. handleNotification usually hands the work to PushNotificationTask on
 * TaskExecutor. That task optionally downloads a picture in doInBackground, then in onPostExecute
 * builds the notification, picks the activity to open from app_url and icon_url, and posts it.
 * Both paths use the same channel and notification ID 100, so a newer push replaces the one on
 * screen.
 */
package com.android.fcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.android.objects.IdeasData;
import com.android.objects.ShayariData;
import com.belrano.photofames.IdeasActivity;
import com.belrano.photofames.NotificationActivity;
import com.belrano.photofames.ShayariActivity;
import com.belrano.photofames.StartActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.api.RequestHelper;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.BackgroundTask;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskExecutor;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskPolicy;
import com.renlenex.mahadevphotoeditor.mahakalstatus.tasks.TaskPriority;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Posts a text-only notification whose tap opens StartActivity with the "notify_open" extra.
     * It is used when there is no picture to fetch and no special screen to route to.
     */
    private void showNotification(String title, String msg) {
        Intent i = new Intent(this, StartActivity.class);
        i.putExtra("notify_open", "notify_open");
        // NEW_TASK is needed because the activity is started from a service context, and
        // CLEAR_TASK makes StartActivity begin in a fresh task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0 /* Request code */, i, PendingIntent.FLAG_ONE_SHOT);

        // This is the same channel id that PushNotificationTask uses, so both kinds of
        // notification share one channel.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ic_menu_notification)
                .setContentTitle(title)
                .setContentText(msg)
                .setTicker(title)

                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(msg))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8+ a notification posted to a channel that does not exist is not shown, so
        // the channel is created before notify on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (notificationManager != null) {
            // ID 100 is shared with PushNotificationTask, so each new notification replaces the
            // previous one rather than stacking.
            notificationManager.notify(100 /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * The notification payload is only logged. Everything shown to the user comes from the data
     * map, and a message with an empty data map posts nothing.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The preference defaults to true, so a device that has never stored "send_push" still
        // shows pushes.
        if (!AppUtils.getBoolean(getApplicationContext(), "send_push", true))
            return;

        AppLogger.log("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AppLogger.log("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            AppLogger.log("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Missing keys leave these as empty strings, which the checks below treat as absent.
            // The null checks still cover a key that is present with a null value.
            String title = "";
            String message = "";
            String app_url = "";
            String icon_url = "";

            if (remoteMessage.getData().containsKey("title")) {
                title = remoteMessage.getData().get("title");
                AppLogger.log("MyFirebaseMsgService", "title: " + title);
            }

            if (remoteMessage.getData().containsKey("message")) {
                message = remoteMessage.getData().get("message");
                AppLogger.log("MyFirebaseMsgService", "message: " + message);
            }

            if (remoteMessage.getData().containsKey("app_url")) {
                app_url = remoteMessage.getData().get("app_url");
                AppLogger.log("MyFirebaseMsgService", "app_url: " + app_url);
            }

            if (remoteMessage.getData().containsKey("icon_url")) {
                icon_url = remoteMessage.getData().get("icon_url");
                AppLogger.log("MyFirebaseMsgService", "icon_url: " + icon_url);
            }

            // The first two branches make the same call, so any payload with a non-empty title,
            // message and app_url goes to handleNotification, whether or not it has icon_url. For
            // example, {title:"Hi", message:"Sale"} with no app_url reaches showNotification. A
            // payload with only a title reaches no branch, and nothing is shown.
            if (title != null && title.length() != 0 && message != null && message.length() != 0 && app_url != null && app_url.length() != 0 && icon_url != null && icon_url.length() != 0) {
                handleNotification(title, message, app_url, icon_url);
            } else if (title != null && title.length() != 0 && message != null && message.length() != 0 && app_url != null && app_url.length() != 0) {
                handleNotification(title, message, app_url, icon_url);
            } else if (title != null && title.length() != 0 && message != null && message.length() != 0) {
                showNotification(title, message);
            }
        }
    }

    /**
     * The token is only logged; nothing in this class stores it or sends it anywhere.
     */
    @Override
    public void onNewToken(String token) {
        AppLogger.log("MyFirebaseMsgService", "Refreshed token: " + token);
    }

    /**
     * Only one case posts directly: app_url is a Play Store link whose id query parameter equals
     * this app's package, and icon_url is empty. For example, "...details?id=" followed by this
     * package name, with no icon_url, goes to showNotification. Every other case, including a link
     * to another package or a non-store URL, runs PushNotificationTask.
     */
    public void handleNotification(String title, String message, String appUrl, String iconUrl) {

        // Any exception here, such as from parsing the URL, is logged and no notification is
        // posted.
        try {

            if (appUrl != null && appUrl.contains("play.google.com")) {
                String marketUrl = appUrl;
                Uri uri = Uri.parse(marketUrl);
                String pkg = uri.getQueryParameter("id");

                if (pkg == null || pkg.length() == 0) {

                    TaskExecutor.execute(new PushNotificationTask(getApplicationContext(), title, message, appUrl, iconUrl));

                } else if (pkg.equalsIgnoreCase(getApplicationContext().getPackageName())) {
                    if (iconUrl == null || iconUrl.length() == 0) {
                        showNotification(title, message);
                    } else {

                        TaskExecutor.execute(new PushNotificationTask(getApplicationContext(), title, message, appUrl, iconUrl));

                    }
                } else {

                    TaskExecutor.execute(new PushNotificationTask(getApplicationContext(), title, message, appUrl, iconUrl));

                }
            } else {

                TaskExecutor.execute(new PushNotificationTask(getApplicationContext(), title, message, appUrl, iconUrl));

            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }

    }

    /**
     * Holds the payload fields for one push. The bitmap field is the only result carried from
     * doInBackground to onPostExecute; it stays null when no picture is fetched, and the
     * notification then keeps the big-text style. As an inner class it can call the service's
     * getString and getResources.
     */
    private class PushNotificationTask extends BackgroundTask<String, Void, Void> {

        Bitmap bitmap;
        String title;
        String message;
        String app_url;
        String icon_url;
        Context ctx;

        PushNotificationTask(Context ctx, String title, String message, String appUrl, String iconUrl) {
            super(TaskPriority.MEDIUM, TaskPolicy.MEDIUM);

            bitmap = null;
            this.ctx = ctx;
            this.title = title;
            this.message = message;
            this.app_url = appUrl;
            this.icon_url = iconUrl;

        }

        /**
         * The params argument is unused; all input comes from the fields. icon_url can take three
         * forms: an http(s) URL that is downloaded directly, JSON with a non-null story_id whose
         * image field is downloaded, or JSON with a non-null id whose image URL comes from
         * RequestHelper.getFullImageUrl. Any other form leaves bitmap null. The method always
         * returns null.
         */
        @Override
        protected Void doInBackground(String... params) {
            try {

                // Skipping the download here still lets onPostExecute post the notification, just
                // without a picture.
                if (icon_url == null || icon_url.length() == 0 || !AppUtils.isNetworkAvailable(ctx))
                    return null;

                try {

                    if (icon_url.startsWith("https://") || icon_url.startsWith("http://")) {

                        URL url = new URL(icon_url);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        // try-with-resources closes the stream and finally always disconnects.
                        // decodeStream yields null for undecodable data, which leaves bitmap null.
                        try (InputStream input = connection.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(input);
                        } finally {
                            connection.disconnect();
                        }

                    } else {
                        // The icon field may carry a JSON payload describing a story or an idea
                        String temp_icon_url = icon_url;
                        try {
                            AppLogger.log("MyFirebaseMsgService", " Details::" + temp_icon_url);
                            JSONObject jsonObject = new JSONObject(icon_url);
                            // isNull is true when story_id is missing or JSON null, so isStory is
                            // true exactly when the payload is not a story. The block below
                            // therefore runs only for story payloads.
                            boolean isStory = jsonObject.isNull("story_id");
                            if (!isStory) {

                                Gson jsonParser = new Gson();
                                ShayariData mShayariData = jsonParser.fromJson(icon_url, ShayariData.class);
                                // The story image URL is taken from the image field of the parsed
                                // ShayariData.
                                temp_icon_url = mShayariData.image;

                                if (temp_icon_url != null && temp_icon_url.length() != 0) {

                                    AppLogger.log("MyFirebaseMsgService", "temp_icon_url::" + temp_icon_url);
                                    URL url = new URL(temp_icon_url);
                                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                    connection.setDoInput(true);
                                    connection.connect();
                                    try (InputStream input = connection.getInputStream()) {
                                        bitmap = BitmapFactory.decodeStream(input);
                                    } finally {
                                        connection.disconnect();
                                    }

                                }
                                // Returns even when the image is empty, so a payload with both
                                // story_id and id is always treated as a story.
                                return null;
                            }

                            boolean isIdea = !jsonObject.isNull("id");
                            if (isIdea) {

                                Gson jsonParser = new Gson();
                                IdeasData mIdeasData = jsonParser.fromJson(icon_url, IdeasData.class);
                                String imageUrl = RequestHelper.getFullImageUrl(mIdeasData);

                                // An empty URL skips the download, and the notification is posted
                                // without a picture.
                                if (imageUrl.length() != 0) {

                                    AppLogger.log("MyFirebaseMsgService", "temp_icon_url::" + imageUrl);
                                    URL url = new URL(imageUrl);
                                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                    connection.setDoInput(true);
                                    connection.connect();
                                    try (InputStream input = connection.getInputStream()) {
                                        bitmap = BitmapFactory.decodeStream(input);
                                    } finally {
                                        connection.disconnect();
                                    }

                                }
                                return null;
                            }

                            return null;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                AppLogger.logException(e);
            }
            return null;
        }

        /**
         * Builds the notification, swaps in the picture if one was fetched, chooses the activity
         * to open, and posts it. The routing repeats the checks in handleNotification and
         * doInBackground. A non-store link, a link with no id, or a link to another package opens
         * NotificationActivity. This app's link with an empty or http(s) icon_url opens
         * StartActivity. Story JSON opens ShayariActivity, idea JSON opens IdeasActivity, and
         * anything else opens StartActivity.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);

            // builder stays null if construction throws; the final block then skips posting
            // altogether.
            NotificationCompat.Builder builder = null;
            try {
                String channelId = getString(R.string.default_notification_channel_id);
                builder = new NotificationCompat.Builder(ctx, channelId);
                builder.setSmallIcon(R.drawable.ic_menu_notification)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setTicker(title)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message));

            } catch (Exception ex) {
                AppLogger.logException(ex);
            }

            // BigPictureStyle replaces the big-text style set above, and the summary text keeps
            // the message visible under the picture.
            if (bitmap != null) {
                AppLogger.log("MyFirebaseMsgService", "bitmap != null");
                try {
                    NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                    bigPicStyle.setSummaryText(message);
                    if (builder != null) {
                        builder.setStyle(bigPicStyle);
                    }
                } catch (Exception ex) {
                    AppLogger.logException(ex);
                }

            } else {
                AppLogger.log("MyFirebaseMsgService", "bitmap == null");
            }


            try {
                Intent intent = null;

                // Any app_url that is not a Play Store link opens NotificationActivity; the extras
                // added below carry the raw URL to it.
                if (app_url == null || !app_url.contains("play.google.com")) {

                    intent = new Intent(ctx, NotificationActivity.class);

                } else {

                    String marketUrl = app_url;
                    Uri uri = Uri.parse(marketUrl);
                    String pkg = uri.getQueryParameter("id");

                    if (pkg == null || pkg.length() == 0) {

                        intent = new Intent(ctx, NotificationActivity.class);

                    } else if (pkg.equalsIgnoreCase(getApplicationContext().getPackageName())) {
                        if (icon_url == null || icon_url.length() == 0) {

                            intent = new Intent(ctx, StartActivity.class);

                        } else {

                            if (icon_url.startsWith("https://") || icon_url.startsWith("http://")) {
                                intent = new Intent(ctx, StartActivity.class);
                            } else {

                                // icon_url is parsed again here because doInBackground keeps only
                                // the bitmap and not the parsed object.
                                try {
                                    JSONObject jsonObject = new JSONObject(icon_url);
                                    boolean isStory = jsonObject.isNull("story_id");
                                    if (!isStory) {
                                        intent = new Intent(ctx, ShayariActivity.class);
                                        Gson jsonParser = new Gson();
                                        ShayariData mShayariData = jsonParser.fromJson(icon_url, ShayariData.class);
                                        // The activity receives the ShayariData re-serialized by
                                        // Gson, not the raw icon_url string.
                                        intent.putExtra("shayari_data", jsonParser.toJson(mShayariData));
                                    } else {
                                        boolean isIdea = !jsonObject.isNull("id");
                                        if (isIdea) {
                                            intent = new Intent(ctx, IdeasActivity.class);
                                            Gson jsonParser = new Gson();
                                            IdeasData mIdeasData = jsonParser.fromJson(icon_url, IdeasData.class);
                                            intent.putExtra("image_data", jsonParser.toJson(mIdeasData));
                                        } else {
                                            intent = new Intent(ctx, StartActivity.class);
                                        }
                                    }

                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    intent = new Intent(ctx, StartActivity.class);
                                } catch (Exception e) {
                                    AppLogger.logException(e);
                                }
                            }
                        }
                    } else {

                        intent = new Intent(ctx, NotificationActivity.class);

                    }
                }

                // Ensures every route ends with a target activity.
                if (intent == null)
                    intent = new Intent(ctx, StartActivity.class);

                //Notifaction Opens
                intent.putExtra("notify_open", "notify_open");
                // All four payload fields go to whichever activity was chosen, so each route can
                // read the original push.
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("app_url", app_url);
                intent.putExtra("icon_url", icon_url);

                // Same flags as in showNotification: a new task is needed when starting from a
                // non-activity context, and the old task is cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Extras do not take part in PendingIntent matching, so an unsent PendingIntent for
                // the same activity and request code 0 gets this push's extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                // If the builder failed earlier, the intent is built but no notification is
                // posted.
                if (builder != null) {
                    builder.setContentIntent(pendingIntent);
                    builder.setAutoCancel(true);

                    NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

                    // The channel is created again here so this path also works when
                    // showNotification has never run.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        String channelIdNew = getString(R.string.default_notification_channel_id);
                        NotificationChannel channel = new NotificationChannel(channelIdNew,
                                "Channel human readable title",
                                NotificationManager.IMPORTANCE_DEFAULT);
                        if (notificationManager != null) {
                            notificationManager.createNotificationChannel(channel);
                        }
                    }

                    Notification notification = builder.build();
                    // Sound, vibration and priority set on the Notification object take effect
                    // only below Android 8. From then on the channel's IMPORTANCE_DEFAULT governs
                    // them.
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.defaults |= Notification.DEFAULT_VIBRATE;

                    // This has the same effect as the setAutoCancel call above: tapping the
                    // notification dismisses it.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    notification.priority = Notification.PRIORITY_MAX;

                    if (notificationManager != null) {
                        // Shares ID 100 with showNotification, so this replaces whatever push
                        // notification is currently shown.
                        notificationManager.notify(100 /* ID of notification */, notification);
                    }
                }

            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }
}
