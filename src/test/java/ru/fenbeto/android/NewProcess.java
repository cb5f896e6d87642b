package ru.fenbeto.android;

import androidx.core.app.JobIntentService;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Each test plays a new app process, but JobIntentService keeps, in a static map, the JobScheduler
 * of the first application it saw. Forgetting it sends the next queued work to this test's one.
 */
final class NewProcess {
    static void start() throws ReflectiveOperationException {
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }
}
