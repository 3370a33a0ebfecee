/*
 * Restarts the transcode queue each time the task it listens on fires an event.
 */
package app.transcode;

import com.dorvinia.module.nextask.task.Task;

public class DrainListener implements Task.OnTaskEventListener {
    @Override
    public void onTaskEvent(Task task, Task.Event event) {
        TranscodeQueue.startNext();
    }
}
