/*
 * Shows a start image, then opens SplashActivity either 2 seconds later via the main-looper
 * handler or at once when the image is tapped. Both paths first remove the pending runnable. A
 * "notify_open" launch extra is forwarded to SplashActivity. On Android O and later, a
 * low-importance notification channel is created, and all launch extras are logged. The screen
 * finishes only when SplashActivity returns RESULT_OK for request 9824.
 */
package com.belrano.photofames;

import androidx.appcompat.app.AppCompatActivity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;

/**
 * Start screen of app, shown if app opened directly
 */
public class StartActivity extends AppCompatActivity
{
    private final String tag = getClass().getSimpleName();
    /**
     * Set in onCreate from the "notify_open" extra and forwarded to SplashActivity under the same
     * key and value.
     */
    boolean openedFromNotification = false;
    public Handler handler;
    /**
     * Uses the same handler as the tap path. Removing queued copies first leaves no second delayed
     * launch pending once this one runs.
     */
    Runnable launchSplashRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            handler.removeCallbacks(launchSplashRunnable);
            Intent launchIntent = new Intent(getHostActivity(), SplashActivity.class);
            if (openedFromNotification)
            {
                launchIntent.putExtra("notify_open", "notify_open");
            }
            // CLEAR_TOP with SINGLE_TOP reuses a SplashActivity instance already at the top of the
            // task instead of stacking a new one.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(launchIntent, 9824);
        }
    };

    private void setupNotifications()
    {
        // Create channel to show notifications.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);

            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);

            if (notificationManager != null)
            {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_LOW));
            }
        }

        // Log any data accompanying the launch intent
        if (getIntent().getExtras() != null)
        {
            for (String key : getIntent().getExtras().keySet())
            {
                Object value = getIntent().getExtras().get(key);
                AppLogger.logDebug(tag, "Key: " + key + " Value: " + value);
            }
        }
    }

    private void openSplashOnClick(View view)
    {
        // Cancels the timed launch so a tap does not lead to a second SplashActivity when the
        // delay ends.
        handler.removeCallbacks(launchSplashRunnable);
        Intent launchIntent = new Intent(getHostActivity(), SplashActivity.class);
        if (openedFromNotification)
        {
            launchIntent.putExtra("notify_open", "notify_open");
        }
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(launchIntent, 9824);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9824)
        {
            // Any result other than RESULT_OK leaves the start screen showing.
            if (resultCode == RESULT_OK)
            {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Removes the pending launch so leaving this screen does not still start SplashActivity
        // afterwards.
        handler.removeCallbacks(launchSplashRunnable);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        if (getSupportActionBar() != null) getSupportActionBar().hide(); //hide

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("notify_open"))
        {
            String notifyOpen = getIntent().getExtras().getString("notify_open");
            AppLogger.logDebug(tag, "notify_open::" + notifyOpen);

            openedFromNotification = true;
        }

        setupNotifications();

        // The handler is created here. onBackPressed, onDestroy and onNewIntent all use it, so
        // they depend on onCreate having run.
        handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacks(launchSplashRunnable);
        handler.postDelayed(launchSplashRunnable, 2000);

        ImageView iv_splash_start = findViewById(R.id.img_splash_start);
        iv_splash_start.setOnClickListener(this::openSplashOnClick);
    }

    @Override
    public void onDestroy()
    {
        handler.removeCallbacks(launchSplashRunnable);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        AppLogger.logDebug(tag, "onUserLeaveHint onNewIntent");
        handler.removeCallbacks(launchSplashRunnable);
        // A new intent restarts the timer with 1 second instead of the 2 used in onCreate.
        handler.postDelayed(launchSplashRunnable, 1000);
    }

    /**
     * Gives code inside the anonymous Runnable this activity as a Context, since there `this` is
     * the Runnable.
     */
    public AppCompatActivity getHostActivity()
    {
        return this;
    }
}
