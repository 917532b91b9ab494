/*
 * Decides once a day whether to post an umbrella reminder for the home location and posts it. The
 * settings, location and forecast listeners call into `updateControllerState`,
 * `handleLocationChange` and `checkForecastChanged`. While the reminder is enabled, the controller
 * queues a `RainCheckWorker` run for about 9:00 local time and a screen-on receiver that can queue
 * an earlier run. `loadWeatherAndCheckForRain` loads current and forecast weather for a private
 * `"rainWarning"` `Location`, then `checkForRain` searches the rest of the local day. If rain is
 * found, a notification is shown and an alarm to remove it around noon is set. `start` must run
 * first, because every local-time calculation reads `myLocation`'s time zone.
 */
package yo.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import java.util.List;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import rs.lib.event.LibEvent;
import rs.lib.event.Signal;
import rs.lib.event.LibEventListener;
import rs.lib.locale.LibStrings;
import rs.lib.time.TimeUtil;
import rs.lib.util.LibAssert;
import rs.lib.util.StringUtil;

import yo.app.R;
import yo.host.HostApp;
import yo.host.model.options.PreferenceStore;
import yo.host.model.options.NotificationPrefs;
import yo.host.model.options.GeneralPrefs;
import yo.host.worker.RainCheckWorker;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.location.weather.LocationWeather;
import yo.lib.model.location.weather.WeatherPoint;
import yo.lib.model.weather.WeatherLoadTask;
import yo.lib.model.weather.model.MomentWeather;
import yo.lib.model.weather.model.part.Precipitation;
import yo.notification.rain.CancelRainNotificationReceiver;

public class RainNotificationController {
	/**
	 * Dispatched with a null event after every completed load-and-check, whether or not rain was
	 * found and before any notification is shown.
	 */
	public Signal<LibEvent> onRainCheck = new Signal<>();
	private final Context context;
	/**
	 * Home location info whose time zone drives all local-time arithmetic; a home change replaces
	 * it only once its info is available.
	 */
	private LocationInfo myLocation;
	/**
	 * A separate `Location` carrying the home id, so its forecast listener and loads stay apart
	 * from other users of that location; it is rebuilt on each home change.
	 */
	private Location weatherLocation;
	/**
	 * Non-null exactly while a load-and-check is in progress; it is cleared on the main handler
	 * after the check task ends.
	 */
	private rs.lib.task.TaskGroup taskQueue;
	/**
	 * Besides listening for screen-on, this also serves as the "checks are active" flag that
	 * `updateControllerState` tests.
	 */
	private BroadcastReceiver screenOnReceiver;
	/**
	 * Created at most once per controller and only on Android O or later, then reused for every
	 * notification.
	 */
	private NotificationChannel channel;


	public RainNotificationController(Context context) {
		this.context = context;
	}

	/**
	 * Any preference change re-runs `updateControllerState`, which acts only when the enabled
	 * state actually differs from the current one.
	 */
	private LibEventListener settingsListener = new LibEventListener() {
		@Override
		public void onEvent(Object event) {
			handleSettingsEvent((LibEvent)event);

		}

		public void handleSettingsEvent(LibEvent event) {
			updateControllerState();
		}
	};
	
	private LibEventListener forecastListener = new LibEventListener() {
		@Override
		public void onEvent(Object event) {
			LibLog.log("RainNotificationController", "onForecastChanged");
			checkForecastChanged();
		}
	};
	
	
	/**
	 * `initLocation` must come before `updateControllerState`, since `enqueueAutomaticCheck` reads
	 * `myLocation`; `initLocation` throws if the home location has no info.
	 */
	public void start() {
		PreferenceStore.getInstance().onChange.add(this.settingsListener);
		initLocation();
		updateControllerState();
	}

	/** Cancels or enqueues the rain check depending on the settings */
	private void updateControllerState() {
		boolean isEnabled = NotificationPrefs.isUmbrellaReminderEnabled();
		LibLog.log("RainNotificationController", "updateControllerState: enabled=%b", isEnabled);
		// When disabled, a cancel broadcast is sent every time, but the worker is cancelled and
		// the receiver dropped only if checks were active (receiver non-null).
		if (!isEnabled) {
			cancelNotification();
			if (this.screenOnReceiver == null) return;
			RainCheckWorker.cancel();
			unregisterScreenReceiver();
			return;
		}
		// An already-registered receiver means checks are already queued, so repeated settings
		// events do not enqueue duplicates.
		if (this.screenOnReceiver != null) return;
		enqueueAutomaticCheck();
		registerScreenReceiver();
	}

	private void unregisterScreenReceiver() {
		if (this.screenOnReceiver == null) return;
		context.unregisterReceiver(this.screenOnReceiver);
		this.screenOnReceiver = null;
	}

	private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		screenOnReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				onScreenOn();
			}
		};

		context.registerReceiver(screenOnReceiver, filter);
	}

	/**
	 * Only acts in debug mode: unless a check is already running, it calls
	 * `RainCheckWorker.cancel` and then queues a new check 1000 ms out.
	 */
	public void triggerRainCheck() {
		if (!LibLog.debugMode) return;
		if (RainCheckWorker.running) {
			LibLog.trace("RainNotificationController", "onScreenOn: already running");
			return;

		}

		long delayMs = 1000L;
		RainCheckWorker.cancel();
		RainCheckWorker.enqueue(delayMs);
	}

	private void onScreenOn() {
		LibLog.trace("RainNotificationController", "onScreenOn:");

		// The value is written by the check task in `loadWeatherAndCheckForRain`; the default 0
		// makes the first screen-on always count as a new day.
		long lastCheckAt = GeneralPrefs.getLong("last_rain_check_gmt", 0);
		long now = System.currentTimeMillis();
		boolean performCheck = TimeUtil.getDay(lastCheckAt) != TimeUtil.getDay(now);
		if (!performCheck) {
			LibLog.trace("RainNotificationController", "onScreenOn: rain check already performed today");
			return;

		}

		LocationInfo info = myLocation;
		if (info == null) {
			LibLog.trace("RainNotificationController", "onScreenOn: myLocation null");
			return;
		}
		// The hour is taken in the home location's own time, so waking the screen between 00:00
		// and 05:59 there does not start a check.
		long localNow = TimeUtil.gmtToLocal(now, info.getTimeZone());
		long hours = TimeUtil.getHours(localNow);
		
		if (hours < 6) {
			LibLog.trace("RainNotificationController", "onScreenOn: to early. Skipping");
			return;
		}

		if (RainCheckWorker.running) {
			LibLog.trace("RainNotificationController", "onScreenOn: already running");
			return;
		}
		
		long delayMs = 1000;
		// Same cancel-then-enqueue step as `triggerRainCheck`, reached here only after the day,
		// location, hour and running checks have passed.
		RainCheckWorker.cancel();
		RainCheckWorker.enqueue(delayMs);
	}
	
	
	private void initLocation() {
		LibLog.trace("RainNotificationController", "initLocation");
		
		LocationManager lm = HostApp.getInstance().getModel().getLocationManager();
		// The listener is registered before the home id is resolved; the throw below happens after
		// registration.
		lm.onChange.add(this.locationListener);

		String homeLocationId = lm.resolveHomeId();
		this.myLocation = LocationInfoCollection.geti().get(homeLocationId);
		if (this.myLocation == null) throw new RuntimeException("LandscapeNotificationController.start(), locationInfo is null, homeLocationId=" + homeLocationId);

		this.weatherLocation = new Location(lm, "rainWarning");
		weatherLocation.setId(this.myLocation.getId());
		// Only this `Location`'s forecast changes call `checkForecastChanged`.
		weatherLocation.weather.forecast.onChange.add(this.forecastListener);
	}
	
	private LibEventListener locationListener = new LibEventListener() {
		@Override
		public void onEvent(Object event) {
			handleLocationChange((LibEvent)event);
		}

		public void handleLocationChange(LibEvent event) {
	        LocationManager lm = HostApp.getInstance().getModel().getLocationManager();
	        String locationId = lm.resolveHomeId();
	        // Nothing happens unless the resolved home id differs from the current one.
	        if (!LibAssert.equal(myLocation.getId(), locationId)) {
	            LocationInfo info = LocationInfoCollection.geti().get(locationId);
	            // A home without its info yet keeps the old location until a later change.
	            if (info != null) {
	                myLocation = info;
	    			LibLog.log("RainNotificationController", "onLocationManagerChange: %s", myLocation.getName());
	    			// The listener is taken off the old `Location` before the new one is built, so
	    			// only the current home's forecast triggers checks.
	    			weatherLocation.weather.forecast.onChange.remove(forecastListener);
	    			weatherLocation = new Location(lm, "rainWarning");
	    			weatherLocation.setId(myLocation.getId());
	    			weatherLocation.weather.forecast.onChange.add(forecastListener);
	    			checkForecastChanged();
	            }
	        }
	    }
	};

	/**
	 * Both weather loads are added as `"parallel"` tasks and the check as a `"successive"` task
	 * after them, so `checkForRain` reads the weather they loaded.
	 */
	public void loadWeatherAndCheckForRain() {
		LibLog.trace("RainNotificationController", "loadWeatherAndCheckForRain");
		// A non-null taskQueue blocks any new load while one runs.
		if (taskQueue != null) {
			LibLog.trace("RainNotificationController", "loadWeatherAndCheckForRain: task is already running ...");
			return;
		}
		taskQueue = new rs.lib.task.TaskGroup();
		WeatherLoadTask currentTask = new WeatherLoadTask(weatherLocation.weather.current.createRequest());
		taskQueue.add(currentTask, true, "parallel");
		WeatherLoadTask forecastTask = new WeatherLoadTask(weatherLocation.weather.forecast.createRequest());
		taskQueue.add(forecastTask, true, "parallel");
		rs.lib.task.Task runTask = new rs.lib.task.Task() {

			private Handler handler = LibAnalytics.getInstance().getMainHandler();

			@Override
			protected void doStart() {
				// The order is: check, record the check time, dispatch `onRainCheck`, queue the
				// next automatic check, and only then show any notification.
				RainCheckResult result = checkForRain(weatherLocation);
				long t = System.currentTimeMillis();
				GeneralPrefs.setLong("last_rain_check_gmt", t);
				onRainCheck.dispatch(null);
				enqueueAutomaticCheck();
				LibLog.log("RainNotificationController", "loadWeather: tasks finished");
				// A null result (no usable forecast) and a result with null weather (no rain
				// found) both end without a notification.
				if (result != null && result.weather != null) {
					handleRainCheckResult(result);
				}
				handler.post(new Runnable() {
					public void run() {
						// Clearing `taskQueue` on the main handler means a new load can start only
						// after this posted runnable has run.
						taskQueue = null;
						finish();
					}
				});
			}
		};
		taskQueue.add(runTask, false, "successive");
		taskQueue.start();
	}

	/**
	 * Rain happening now shows no chance line. For forecast rain, a known probability such as 0.35
	 * becomes `Math.round(35.0)` = 35, shown as "Chance 35%". Both paths schedule the noon cancel.
	 */
	private void handleRainCheckResult(RainCheckResult result) {
		MomentWeather weather = result.weather;
		if (result.raining) {
			String text = getWarningText(weather);
			showNotification(text, null, getWeatherIconResource(weather));
			scheduleNotificationCancel();
			return;
		}
		float chance = weather.sky.precipitation.probability;
		String chanceText = null;
		// A NaN probability leaves `chanceText` null, and `showNotification` then skips the bottom
		// line.
		if (!Float.isNaN(chance)) {
			int percent = Math.round(chance * 100);
			LibLog.trace("RainNotificationController", "handleRainCheckResult: prob=%d", percent);
			chanceText = LibStrings.format("Chance {0}%", Integer.toString(percent)); 
		}
		showNotification(getWarningText(weather), chanceText, getWeatherIconResource(weather));
		scheduleNotificationCancel();
	}

	/**
	 * Cancels the rain notification when the forecast no longer shows rain.
	 */
	public void checkForecastChanged() {
		LibLog.log("RainNotificationController", "checkForecastChanged");
		LibAssert.checkMainThread();
	    RainCheckResult result = checkForRain(this.weatherLocation);
	    // Only a non-null result with null weather cancels, meaning a forecast was present and no
	    // rainy point was found. A null result (no data) or current rain leaves the notification
	    // in place. It must run on the main thread.
	    if (result == null || result.weather != null) return;
		LibLog.log("RainNotificationController", "checkForecastChanged: no rain found");
		cancelNotification();
	}		



	private void cancelNotification() {
		LibLog.trace("RainNotificationController", "cancelNotification");
		// The notification is removed by an explicit broadcast with action `"cancel"` to
		// `CancelRainNotificationReceiver`, not by calling `NotificationManager` here.
		Intent intent = new Intent(context, CancelRainNotificationReceiver.class);
		intent.setAction("cancel");
		context.sendBroadcast(intent);
	}

	private void enqueueAutomaticCheck() {
		long now = System.currentTimeMillis();
		float timeZone = myLocation.getTimeZone();
    	long local = TimeUtil.gmtToLocal(now, timeZone);
    	long hours = TimeUtil.getHours(local);
    	
    	// The target is the next 9:00 local time. At 7:20 the sum is +0 days, +1 h and +40 min,
    	// giving 9:00. At 14:45 it is +1 day, −6 h and +15 min, giving 9:00 the next day. At
    	// exactly 9:00 it is +1 day, −1 h and +60 min, also the next day. Seconds are not removed,
    	// so 7:20:30 gives 9:00:30.
    	long next = local;
    	if (hours >= 9) next += DateUtils.DAY_IN_MILLIS;
    	next +=  (8 - hours) * DateUtils.HOUR_IN_MILLIS;
    	long minutes = TimeUtil.getMinutes(local);
    	next += (60 - minutes) * DateUtils.MINUTE_IN_MILLIS;
    	
    	LibLog.trace("RainNotificationController", "enqueueAutomaticCheck: at %s", TimeUtil.formatTime(next));
		// The computed target is local to the location: its GMT instant less now is the delay.
		long delayMs = TimeUtil.localToGmt(next, timeZone) - now;
		RainCheckWorker.enqueue(delayMs);
	}


	@Nullable
    private RainCheckResult checkForRain(Location location) {
		LibLog.trace("RainNotificationController", "checkForRain: %s", this.myLocation.getName());

		LocationWeather lw = location.weather;
		
		MomentWeather momentWeather = lw.current.weather;
		Precipitation precipitation = momentWeather.sky.precipitation;
		
		// Current weather counts only when `have` is set and it shows rain or hail; a thunderstorm
		// alone is checked only in forecast points.
		if (momentWeather.have && (precipitation.isHail() || precipitation.isRain())) {
			LibLog.log("RainNotificationController", "checkForRain: is raining NOW");
			RainCheckResult result = new RainCheckResult();
			result.weather = momentWeather;
			result.raining = true;
			
			return result;
		}

		ForecastWeather forecast = lw.forecast;
		LibLog.log("RainNotificationController", "checkForRain: forecast have=%b", lw.forecast.have());
		if (!lw.forecast.have()) return null;
		
		List<WeatherPoint> wps = forecast.forecastPoints;
		if (wps == null || wps.isEmpty()) {
			LibLog.log("RainNotificationController", "checkForRain: now forecast data");
			return null;
		}
		
		long nowGmt = TimeUtil.now();
		float tz = myLocation.getTimeZone();
		long now = TimeUtil.gmtToLocal(nowGmt, tz);
		long hours = TimeUtil.getHours(now);
		long minutes = TimeUtil.getMinutes(now);
		long seconds = TimeUtil.getSeconds(now);
		long r = 24 - hours;
		// `end` is the next local midnight. For example, 7:20:15 gives `r` = 17, and 7:20:15 + 17
		// h − 20 min − 15 s = 24:00.
		long end = now + r * DateUtils.HOUR_IN_MILLIS - minutes * DateUtils.MINUTE_IN_MILLIS - seconds * DateUtils.SECOND_IN_MILLIS;
		LibLog.trace("RainNotificationController", "checkForRain: now=%s, end=%s", TimeUtil.formatTime(now), TimeUtil.formatTime(end));
		
		
	    // The search starts at the top of the next local hour, capped at `end`. For example, 7:20
	    // becomes 8:20 and is truncated to 8:00; 23:30 becomes 00:30, is capped to midnight, and
	    // stays 00:00.
	    long searchStart = now + DateUtils.HOUR_IN_MILLIS;
	    searchStart = Math.min(searchStart, end);
	    searchStart -= TimeUtil.getMinutes(searchStart) * DateUtils.MINUTE_IN_MILLIS;
	    searchStart -= TimeUtil.getSeconds(searchStart) * DateUtils.SECOND_IN_MILLIS;
	    int wpFirst = forecast.findForecastPointIndexForGmt(TimeUtil.localToGmt(searchStart, tz));
	    if (wpFirst == -1) {
			LibLog.log("RainNotificationController", "checkForRain: forecast point index NOT found");
	      	return null;
	    }
		
        long endGmt = TimeUtil.localToGmt(end, tz);
		WeatherPoint rainyPoint = null;
		RainCheckResult result = new RainCheckResult();
		// Points starting after midnight stop the loop. Points without rain, hail or thunderstorm
		// are skipped, as are points with a known probability below 0.2. A later candidate
		// replaces the current one unless both probabilities are known and it is not higher. For
		// example, 0.3, 0.5, 0.4 keeps 0.5, while a NaN point after 0.5 replaces it.
		for(int i = wpFirst; i < wps.size(); i++) {
			WeatherPoint wp = wps.get(i);
			if (wp.getStart() > endGmt) break;
			precipitation = wp.getWeather().sky.precipitation;
			if (!precipitation.isRain() && !precipitation.isHail() && !wp.getWeather().sky.thunderstorm.have()) continue;
			float chance = wp.getWeather().sky.precipitation.probability;
			if (!Float.isNaN(chance) && chance < 0.2f) continue;
			if (rainyPoint != null) {
				float bestChance = rainyPoint.getWeather().sky.precipitation.probability;
				if (!Float.isNaN(bestChance) && !Float.isNaN(chance) && chance <= bestChance) continue;
				if (LibLog.debugMode) {
					LibLog.trace("RainNotificationController", "checkForRain: rain found in start=%s end=%s, prob=%f", TimeUtil.formatTime(TimeUtil.gmtToLocal(wp.getStart(), tz)), TimeUtil.formatTime(TimeUtil.gmtToLocal(wp.getEnd(), tz)), chance);
				}
			}
			rainyPoint = wp;
		}
		// An empty result (`raining` false, weather null) differs from null: it tells
		// `checkForecastChanged` to cancel.
		if (rainyPoint == null) return result;
		
		result.weather = rainyPoint.getWeather();
		return result;
	}	
	
	/**
	 * Sets an alarm only before local noon; at 12:00 or later nothing is scheduled. For example,
	 * 9:20:30 gives `time` = 2 and a delay of 2 h + 40 min + 30 s, firing at 12:01:00. Request
	 * code 35 with `FLAG_CANCEL_CURRENT` replaces any earlier alarm intent, and `RTC` does not
	 * wake the device.
	 */
	private void scheduleNotificationCancel() {
		long nowGmt = TimeUtil.now();
		float tz = myLocation.getTimeZone();
		long now = TimeUtil.gmtToLocal(nowGmt, tz);
		long hours = TimeUtil.getHours(now);
		long minutes;
		long seconds;
		if (hours < 12) {
			AlarmManager am = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(this.context, CancelRainNotificationReceiver.class);
			int flags = PendingIntent.FLAG_CANCEL_CURRENT;
			PendingIntent pi = PendingIntent.getBroadcast(this.context, 35, intent, flags);
			minutes = TimeUtil.getMinutes(now);
			seconds = TimeUtil.getSeconds(now);
			long time = 12 - hours - 1;
			long delay = time * DateUtils.HOUR_IN_MILLIS + (60 - minutes) * DateUtils.MINUTE_IN_MILLIS + (60 - seconds) * DateUtils.SECOND_IN_MILLIS;
			LibLog.trace("RainNotificationController", "scheduleNotificationCancel: cancel notification after %s", TimeUtil.formatDuration(delay));
			am.set(AlarmManager.RTC, TimeUtil.localToGmt(now + delay, tz), pi);
		}
	}
	
	private int getWeatherIconResource(MomentWeather weather) {
		HostApp app = HostApp.getInstance();
		// A picker index such as 5 gives the drawable name `weather_icons_color_large_5`, and −1
		// falls back to `ic_yowindow`. `getIdentifier` returns 0 when no drawable has that name.
		int idx = app.getModel().getWeatherIconPicker().pickForDayTime(weather, false);
		String number = "";
		String name;
		if (idx != -1) {
			String prefix = "weather_icons_color_large_";
			number = StringUtil.intToString(idx);
			name = prefix + number;
		} else name = "ic_yowindow";
		
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	
	private void showNotification(String text, String shortText, int weatherIconResource) {
		LibLog.log("RainNotificationController", "showNotification: %s, %s", text, shortText);
		LibAnalytics analytics = LibAnalytics.getInstance();
		// The context comes from `LibAnalytics` rather than the `context` field passed to the
		// constructor.
		Context context = analytics.getContext();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String channelId = "warnings";

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
		builder.setAutoCancel(true);

		
		// Channels are required from Android O; the `"warnings"` channel is created with low
		// importance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (channel == null) {
				CharSequence title = LibStrings.get("Umbrella reminder");
				String description = LibStrings.get("Rain warning in the morning");
				int importance = NotificationManager.IMPORTANCE_LOW;

				channel = new NotificationChannel(channelId, title, importance);
				channel.setDescription(description);
				nm.createNotificationChannel(channel);
			}

			builder.setChannelId(channelId);
		}
		
		builder.setSmallIcon(R.drawable.ic_umbrella_white600_48dp);
		
		String packageName = context.getPackageName();
        RemoteViews contentView = new RemoteViews(packageName, R.layout.rain_notification);
        yo.host.model.options.style.NotificationStyle style = yo.host.model.options.style.NotificationStyle.forTheme(NotificationPrefs.getTheme());
		if (style.backgroundColor != null) {
        	yo.widget.util.RemoteViewsUtil.setBackgroundColor(contentView, R.id.background, style.backgroundColor);
		}
        contentView.setImageViewResource(R.id.icon, R.drawable.umbrella_blue_fixed);
		contentView.setImageViewResource(R.id.weather_icon, weatherIconResource);
		// The top line joins the warning text and the home location title, for example "Rain
		// expected. " followed by the title.
		contentView.setTextViewText(R.id.top, text + ". " + this.myLocation.formatTitle());
		if (style.titleColor != null) {
			contentView.setTextColor(R.id.top, style.titleColor);	
		}			
		
		
		Intent intent = LaunchIntentFactory.create(context);
		intent.addCategory("rain_notification");
		intent.putExtra("locationId", HostApp.getInstance().getModel().getLocationManager().resolveHomeId());
		
		// A fixed request code with `FLAG_UPDATE_CURRENT` reuses one activity `PendingIntent` and
		// refreshes its `locationId` extra on each show.
		int reqCode = 34;
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		PendingIntent pi = PendingIntent.getActivity(context, reqCode, intent, flags);
		builder.setContentIntent(pi);

        // When no chance text is given, the bottom view keeps whatever the layout defines.
        if (!TextUtils.isEmpty(shortText)) {
        	contentView.setTextViewText(R.id.bottom, shortText);
			if (style.textColor != null) {
				contentView.setTextColor(R.id.bottom, style.textColor);
			}			
        }
        
		builder.setContent(contentView);
		
		// The fixed id 32 makes each new reminder replace the previous one instead of stacking.
		int id = 32;
		nm.notify(id, builder.build());

		Bundle b = new Bundle();
		analytics.analytics.logEvent("morning_rain_notification", b);
    }



	/**
	 * A thunderstorm outranks hail, and hail outranks rain, when choosing the word placed in "{0}
	 * expected".
	 */
	private String getWarningText(MomentWeather mw) {
		String token = LibStrings.get("Rain");
		if (mw.sky.thunderstorm.have()) token = LibStrings.get("Thunderstorm");
		else if (mw.sky.precipitation.isHail()) token = LibStrings.get("Hail");
		return LibStrings.format("{0} expected", LibStrings.get(token));
	}

	/**
	 * `raining` is true only for the current-weather branch of `checkForRain`; null weather means
	 * the forecast was searched and held no rain.
	 */
	private static class RainCheckResult {
		public boolean raining;
		public MomentWeather weather;
	}
}
