package com.platform.onepush.service.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.platform.onepush.service.data.LocalPush;
import com.platform.onepush.service.data.LocalPushDatabase;
import com.platform.onepush.service.log.OnePushLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the local notifications in LocalPushDatabase and posts each at its time. A notification
 * arrives with its delay in ms and is kept with its time of day; after a restart the kept ones are
 * scheduled again. repeatInterval is a calendar unit, as the game gives it on both platforms: 4
 * year, 8 month, 16 day, 32 hour, 64 minute, 128 second, 256 or 8192 week; any other value posts
 * it once.
 */
public class LocalNotifier {

    private static final LocalNotifier instance = new LocalNotifier();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, LocalPush> scheduled = new HashMap<>();
    private LocalPushDatabase database;

    public static LocalNotifier getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        cancelScheduled();
        database = new LocalPushDatabase(context.getApplicationContext());
        for (LocalPush kept : database.queryAll()) {
            schedule(kept);
        }
    }

    public synchronized void add(LocalPush push) {
        push.setTime(System.currentTimeMillis() + push.getTime());
        database.save(push);
        schedule(push);
    }

    public synchronized void removeByKey(String key) {
        LocalPush push = scheduled.remove(key);
        if (push != null) {
            handler.removeCallbacks(push.getAction());
        }
        database.removeByKey(key);
    }

    public synchronized void clearAll() {
        for (LocalPush kept : database.queryAll()) {
            database.removeByKey(kept.getKey());
        }
        cancelScheduled();
    }

    private void cancelScheduled() {
        for (LocalPush push : scheduled.values()) {
            handler.removeCallbacks(push.getAction());
        }
        scheduled.clear();
    }

    private void schedule(final LocalPush push) {
        LocalPush earlier = scheduled.put(push.getKey(), push);
        if (earlier != null) {
            handler.removeCallbacks(earlier.getAction());
        }
        push.setAction(new Runnable() {
            @Override
            public void run() {
                fire(push);
            }
        });
        // One missed while the app was down is posted at once.
        handler.postDelayed(push.getAction(), Math.max(0, push.getTime() - System.currentTimeMillis()));
        OnePushLog.d("schedule local push " + push);
    }

    private synchronized void fire(LocalPush push) {
        if (scheduled.get(push.getKey()) != push) {
            return;
        }
        scheduled.remove(push.getKey());
        NotificationRegistry.getInstance().notify(push.getKey(), null, push.getMessage(), push.getSound());
        long next = nextTime(push.getTime(), push.getRepeatInterval());
        if (next > 0) {
            push.setTime(next);
            database.update(push);
            schedule(push);
        } else {
            database.removeByKey(push.getKey());
        }
    }

    /** The first time after now that the unit repeats to, or 0 when it doesn't repeat. */
    private static long nextTime(long time, int repeatInterval) {
        int field;
        switch (repeatInterval) {
            case 4: field = Calendar.YEAR; break;
            case 8: field = Calendar.MONTH; break;
            case 16: field = Calendar.DAY_OF_MONTH; break;
            case 32: field = Calendar.HOUR_OF_DAY; break;
            case 64: field = Calendar.MINUTE; break;
            case 128: field = Calendar.SECOND; break;
            case 256:
            case 8192: field = Calendar.WEEK_OF_YEAR; break;
            default: return 0;
        }
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(time);
        long now = System.currentTimeMillis();
        while (next.getTimeInMillis() <= now) {
            next.add(field, 1);
        }
        return next.getTimeInMillis();
    }
}
