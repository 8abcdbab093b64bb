/*
 * Drives one portal countdown. On each tick it writes the remaining time to a TextView and, on
 * Jelly Bean and later, to an ongoing notification with a progress bar and start and reset
 * actions. onFinish shows 0s, recolors the state image, makes the notification dismissable and
 * plays a sound; on older versions it falls back to MyNotificationCenter instead. The notification
 * id and the broadcast request codes are both whichCountdown, so each countdown keeps its own
 * notification and pending intents. setTimerTextView and setImgState must be called before the
 * timer finishes, because onFinish uses both views directly.
 */
package com.valdaza.ingresscalculator.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdaza.ingresscalculator.R;
import com.valdaza.ingresscalculator.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class PortalCountDownTimer extends CountDownTimer implements MyConstants, PreferenceManager.OnActivityDestroyListener {
    
	private TextView timerTextView;
    private ImageView imgState;
    long millisInFuture;
    Context ctx;
    /**
     * needsHours selects HH:mm:ss text with a four-hour progress scale, instead of mm:ss text with
     * a 300-second scale.
     */
    boolean needsHours;
    int whichCountdown;
    Notification.Builder notificationBuilder;
    Notification notification;
    NotificationManager notificationManager;

    public PortalCountDownTimer(long millisInFuture, long countDownInterval, Context ctx, boolean needsHours, int whichCountdown) {
        super(millisInFuture, countDownInterval);
        this.ctx = ctx;
        this.millisInFuture = millisInFuture;
        this.whichCountdown = whichCountdown;
        this.needsHours = needsHours;
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
	        Intent contentIntent = new Intent(ctx, MainActivity.class);
			contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent appIntent = PendingIntent.getActivity(ctx, 0, contentIntent, 0);
			
			Intent startIntent = new Intent(Notifications.START);
			startIntent.putExtra("which", whichCountdown);
			Intent resetIntent = new Intent(Notifications.RESET);
			resetIntent.putExtra("which", whichCountdown);
			
			// Using whichCountdown as the request code keeps each countdown's start and reset
			// PendingIntents apart. With an equal code and action, the system would hand back the
			// existing PendingIntent along with its earlier extras.
			PendingIntent startPending = PendingIntent.getBroadcast(ctx, whichCountdown, startIntent, 0);
			PendingIntent resetPending = PendingIntent.getBroadcast(ctx, whichCountdown, resetIntent, 0);
			
			// The title is the section label, the portal label and the countdown number. For
			// countdown 2, that means the two labels followed by 2.
			String s = ctx.getString(R.string.title_section4)+" "+ctx.getString(R.string.PORTAL)+" "+whichCountdown;
			if(whichCountdown==4) {
				//countdown 4 gets no number in its title
				s = ctx.getString(R.string.title_section4)+" "+ctx.getString(R.string.PORTAL);
			}
			
			int ledARGB;
			if(Prefs.getInstance(ctx).getSide() == Side.RESISTANCE){
				ledARGB = Color.BLUE;
			} else if(Prefs.getInstance(ctx).getSide() == Side.ENLIGHTENED){
				ledARGB = Color.GREEN;
			} else {
				ledARGB = 0xFF666666;
			}
			
	        notificationBuilder = new Notification.Builder(ctx)
			        .setContentTitle(s)
			        .setContentText("")
			        .setContentIntent(appIntent)
			        .setSmallIcon(R.drawable.ic_launcher)
			        .setOngoing(true)
			        .setLights(ledARGB, 1000, 300)
			        .addAction(android.R.drawable.ic_media_play, ctx.getString(R.string.START), startPending)
			        .addAction(android.R.drawable.ic_menu_revert, ctx.getString(R.string.RESET_TIMER), resetPending);
	        
	        notification = notificationBuilder.build();
	        notificationManager = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }
    
    @SuppressLint("NewApi")
	@Override
    public void onFinish() {
    	timerTextView.setText("0s");
    	imgState.setImageDrawable(ctx.getResources().getDrawable(R.color.BLUE));
    	
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
	    	// setProgress(0,0,false) removes the progress bar, and clearing ongoing lets the user
	    	// swipe the finished notification away. Posting under whichCountdown replaces the
	    	// running notification.
	    	notificationBuilder.setContentText(ctx.getString(R.string.COOL_DOWN_PROTECTION_OFF)).setProgress(0,0, false);
	    	notificationBuilder.setOngoing(false);
	    	notificationManager.notify(whichCountdown, notificationBuilder.build());
	    	
	    	// Each finish creates a new MediaPlayer, which releases itself when playback
	    	// completes.
	    	MediaPlayer mp = MediaPlayer.create(ctx, R.raw.second);
	    	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					
				}
			});
	    	mp.start();
	    } else {
	    	MyNotificationCenter.showPlainNotification(ctx);
	    }
    }

    @Override
	public void onTick(long millisUntilFinished) {
		try {
			// The remaining milliseconds are formatted as a GMT time of day, so 125000 ms gives
			// 02:05 in mm:ss. Values of 24 hours or more wrap around in HH.
			Date date = new Date(millisUntilFinished);
			SimpleDateFormat formatter = new SimpleDateFormat();
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			if (needsHours){
				formatter.applyPattern("HH:mm:ss");
			} else {
				formatter.applyPattern("mm:ss");
			}
			timerTextView.setText(formatter.format(date));
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				notificationBuilder.setContentText(formatter.format(date));
				if(!needsHours){
			        // The cast binds before the division, so this is the remaining whole seconds.
			        // At 125000 ms the progress is 300-125 = 175 of 300.
			        notificationBuilder.setProgress(300, (300-(int)millisUntilFinished/1000), false);
			        notificationManager.notify(whichCountdown, notificationBuilder.build());
				} else {
					// Hours mode uses a four-hour scale of 14400 seconds.
					notificationBuilder.setProgress(60*60*4, (60*60*4-(int)millisUntilFinished/1000), false);
			        notificationManager.notify(whichCountdown, notificationBuilder.build());
				}
			}
		} catch (Exception e) {
			// Any exception, such as one from an unset view, is printed and that tick is skipped;
			// later ticks still run.
			e.printStackTrace();
		}
	}

    public TextView getTimerTextView() {
        return timerTextView;
    }

    public void setTimerTextView(TextView timerTextView) {
        this.timerTextView = timerTextView;
    }

    public ImageView getImgState() {
        return imgState;
    }

    public void setImgState(ImageView imgState) {
        this.imgState = imgState;
    }
    
    public void reset() {
    	// reset only stops the timer. It neither clears the text nor cancels the notification.
    	cancel();
    }
    
    public void cancelNotification() {
    	notificationManager.cancel(whichCountdown);
    }

	@Override
	public void onActivityDestroy() {
		cancelNotification();
	}
    
}
