/*
 * Runnable that hands a stored StatusResult to the callback of the given StatusCheckTask, sending
 * any exception to ErrorReporter so it does not reach the running thread.
 */
package com.cydaren.sdk.tracker.core;

final class ResultDispatchTask implements Runnable {

    private StatusCheckTask task;

    private StatusResult result;

    ResultDispatchTask(StatusCheckTask task, StatusResult result) {
        super();
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        try {
            this.task.callback.onStatusResult(this.result);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
