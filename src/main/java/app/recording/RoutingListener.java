/*
 * Routes audio routing changes to one of three actions chosen by kind: kind 0 runs a DeferredStep,
 * kind 1 forwards to a ResultDispatcher, and any other kind treats target as a
 * RecorderEnvironment.
 */
package app.recording;

import android.media.AudioRouting;

import audio.capture.ResultDispatcher;

import app.background.DispatchTask;

import environment.RecorderEnvironment;

import executors.ExecutorProvider;

public final class RoutingListener implements AudioRouting.OnRoutingChangedListener {
    public final int kind;
    public final Object target;

    public RoutingListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onRoutingChanged(AudioRouting routing) {
        switch (this.kind) {
            case 0:
                ((DeferredStep) this.target).invoke();
                return;
            case 1:
                ResultDispatcher.handleRoutingChange((ResultDispatcher) this.target);
                return;
            default:
                RecorderEnvironment env = (RecorderEnvironment) this.target;
                // The change, with its routing, is handed to a background executor only when the
                // environment has a delegate; otherwise it is dropped.
                if (((RoutingListener) env.delegate) != null) {
                    ExecutorProvider.executor().execute(new DispatchTask(28, env, routing));
                    return;
                }
                return;
        }
    }
}
