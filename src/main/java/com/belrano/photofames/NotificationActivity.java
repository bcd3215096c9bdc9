/*
 * Transparent screen opened from a push notification. It creates the notification channel, logs
 * the payload, and either opens the "app_url" link or closes straight away. Play Store links with
 * an "id" parameter go to that store page, and other links open as URLs.
 */
package com.belrano.photofames;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.CategoryUtils;

public class NotificationActivity extends AppCompatActivity {
    private final String logTag = this.getClass().getSimpleName();
    /**
     * Set when the launch intent has "notify_open"; the value is only logged.
     */
    boolean fromNotification=false;

    public AppCompatActivity getActivity() {
        return NotificationActivity.this;
    }
    /**
     * create channel for push notification based on api level
     * */
    private void setupChannelAndLogExtras(){

        // Channels exist only from Android O. The channel is created with low importance on each
        // launch, and then every extra key and value is logged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if(notificationManager != null){
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
            }
        }

        //Print push extras field
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                AppLogger.logDebug(logTag,"Key: " + key + " Value: " + value);
            }
        }

    }
    /**
     * Any URL containing "play.google.com" is checked for an "id" query parameter:
     * ".../details?id=com.example.app" opens the store page for com.example.app. Without that
     * parameter, the URL opens like any other.
     */
    public void openLink(String url){

        try{

            if(url.contains("play.google.com")){

                String packageName= Uri.parse(url).getQueryParameter("id");

                if(packageName!=null&&packageName.length()!=0){
                    CategoryUtils.openStorePage(getActivity(),packageName);
                }else{
                    CategoryUtils.openUrl(getActivity(),url);

                }
            }else{

                CategoryUtils.openUrl(getActivity(),url);
            }
            // The activity closes only after the link is handed off. If anything above throws, the
            // error is logged and the activity stays open.
            finish();


        }catch (Exception e){

            AppLogger.logError(e);
        }



    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        //Set transparent background
        if(getWindow()!=null){
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (getIntent() != null && getIntent().getExtras() != null&&getIntent().getExtras().containsKey("notify_open")) {
            String notify_open=getIntent().getExtras().getString("notify_open");
            AppLogger.logDebug(logTag,"notify_open::"+notify_open);
            fromNotification=true;
        }

        //Create channel
        setupChannelAndLogExtras();

        if(getIntent()!=null&&getIntent().hasExtra("title")){
            String title=getIntent().getStringExtra("title");
            AppLogger.logDebug(logTag,"title: " + title);
        }
        if(getIntent()!=null&&getIntent().hasExtra("message")){

            String message = getIntent().getStringExtra("message");
            AppLogger.logDebug(logTag,"message: " + message);
        }

        // app_url stays "" without the extra, and getStringExtra can return null when the extra is
        // present, so both cases are checked before opening.
        String app_url="";
        if(getIntent()!=null&&getIntent().hasExtra("app_url")){

            app_url = getIntent().getStringExtra("app_url");
            AppLogger.logDebug(logTag,"app_url: " + app_url);
        }

        if(getIntent()!=null&&getIntent().hasExtra("icon_url")){

            String appIcon = getIntent().getStringExtra("icon_url");
            AppLogger.logDebug(logTag,"icon_url: " + appIcon);
        }
        // With no usable link the activity finishes at once, so nothing is shown.
        if(app_url!=null&&app_url.length()!=0){
            openLink(app_url);
        }else{
            finish();
        }

    }
}
