package com.vivo.analytics.web;

/**
 * Runs a parsed command on the main thread.
 */
final class ExcuteRunnable implements Runnable {
    private final BaseReportCommand mCommand;

    ExcuteRunnable(BaseReportCommand command) {
        this.mCommand = command;
    }

    @Override
    public final void run() {
        mCommand.doExcute();
    }
}
