package ru.fenbeto.android;

import androidx.core.app.JobIntentService;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Plays a new app process: forgets the JobScheduler of the first application, which
 * JobIntentService keeps in a static map, and the provider's alarm PendingIntent.
 */
final class NewProcess {
    static void start() throws ReflectiveOperationException {
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        Field alarmIntent = IvanovAppWidgetProvider.class.getDeclaredField("alarmIntent");
        alarmIntent.setAccessible(true);
        alarmIntent.set(null, null);
    }
}
