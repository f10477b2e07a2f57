package app.background;

import app.recording.DeferredStep;

import events.StateChangeEvent;

import util.MainThreadPoster;

import recorder.ResultTask;

import channel.MethodResult;

import java.util.concurrent.CountDownLatch;

/**
 * Variant 0 wraps a CountDownLatch, and success, error and notImplemented all count it down, so a
 * waiting thread is released whatever the outcome. Other variants hand each outcome to the main
 * thread.
 */
public final class ResultCallback implements MethodResult {
    public final int variant;
    public final Object target;

    public ResultCallback(int i, Object obj) {
        this.variant = i;
        this.target = obj;
    }

    @Override // channel.MethodResult
    public final void error(String str, String str2, Object obj) {
        switch (this.variant) {
            case 0:
                ((CountDownLatch) this.target).countDown();
                return;
            default:
                // Posted rather than handled inline, so the result is processed on the main thread
                // whichever thread reports it.
                MainThreadPoster.post(new ResultTask(this, str, str2, obj, 0));
                return;
        }
    }

    @Override // channel.MethodResult
    public final void notImplemented() {
        switch (this.variant) {
            case 0:
                ((CountDownLatch) this.target).countDown();
                return;
            default:
                MainThreadPoster.post(new DeferredStep(8, this));
                return;
        }
    }

    @Override // channel.MethodResult
    public final void success(Object obj) {
        switch (this.variant) {
            case 0:
                ((CountDownLatch) this.target).countDown();
                return;
            default:
                MainThreadPoster.post(new StateChangeEvent(6, this, obj));
                return;
        }
    }
}
