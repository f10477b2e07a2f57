/*
 * Adapts a method-channel reply to one of two uses, chosen by variant. Variant 0 treats error,
 * notImplemented and success alike and counts down the latch in target, so a waiting thread is
 * released whatever the reply. Other variants post each outcome to the main thread as a task that
 * carries this callback and the reply values, so nothing further runs on the calling thread.
 */
package app.background;

import app.recording.DeferredStep;

import events.StateChangeEvent;

import util.MainThreadPoster;

import recorder.ResultTask;

import channel.MethodResult;

import java.util.concurrent.CountDownLatch;

public final class ResultCallback implements MethodResult {
    public final int variant;
    /**
     * A CountDownLatch for variant 0; other variants never read it here.
     */
    public final Object target;

    public ResultCallback(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override // channel.MethodResult
    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        switch (this.variant) {
            case 0:
                ((CountDownLatch) this.target).countDown();
                return;
            default:
                // All three error values are passed through unchanged, so null message or details
                // reach the main-thread task as they came.
                MainThreadPoster.post(new ResultTask(this, errorCode, errorMessage, errorDetails, 0));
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
    public final void success(Object result) {
        switch (this.variant) {
            case 0:
                ((CountDownLatch) this.target).countDown();
                return;
            default:
                MainThreadPoster.post(new StateChangeEvent(6, this, result));
                return;
        }
    }
}
