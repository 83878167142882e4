package com.ak.torch.tasks;

import com.ak.torch.base.config.Event;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.task.SingleRunTask;
import com.ak.torch.base.task.TaskScheduler;
import com.ak.torch.core.locator.ServiceLocator;
import com.ak.torch.core.services.markpoint.MarkPointService;

/**
 * Sends the app-start mark (event 151) at most once a day, however many processes start the SDK;
 * the time of the last one is kept in a file under SDKPath.getInitProcessInfoDir().
 */
public final class StartApplicationTask extends SingleRunTask {
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    private StartApplicationTask() {
        super("start_application", ONE_DAY);
    }

    /**
     * Creates the task with its record file and schedules it.
     */
    public static void start() {
        TaskScheduler.getInstance().schedule(new StartApplicationTask());
    }

    @Override
    protected void runOnce() {
        MarkPointService markPointService = ServiceLocator.getMarkPointService();
        if (markPointService != null) {
            markPointService.createMark(Event.START_APPLICATION).send();
        }
    }

    @Override
    protected String getFilePrefix() {
        return SDKPath.getInitProcessInfoDir();
    }
}
