/*
 * Packs an int kind and three untyped slots into one Runnable, so a single class can carry eight
 * deferred jobs: scheduling a transport event on a backend, routing an incoming push message to
 * the background service or a foreground queue, handling a messaging intent, deleting a messaging
 * token, updating playback period tracking, releasing an audio track, ending a view transition,
 * and applying a label and snapshot to a view. The first constructor fixes kind 0, and the second
 * lets the caller pick any kind. run() casts owner, payload and callback to the types that kind
 * expects, so a task built with mismatched objects fails with ClassCastException only when it
 * runs.
 */
package app.messaging;

import app.background.ForegroundMessageQueue;
import app.background.NotificationStore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import audio.capture.AudioTask;

import app.audio.AudioReleaseCallback;
import app.audio.output.AudioOutput;

import app.backends.Backend;
import app.backends.standard.StandardBackend;

import app.blocking.TaskWaiter;

import app.callbacks.IndexedCallback;

import com.google.common.collect.ImmutableList;

import app.core.AppInstance;

import app.exec.SimpleExecutor;

import app.installations.DefaultInstallationProvider;

import app.media.PlaybackHost;
import app.media.PlaybackTimeline;
import app.media.source.PeriodId;

import app.player.PlayerCore;
import app.player.PlayerEventBridge;
import app.player.analytics.EventCollector;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import app.tasks.CompletionSource;
import app.tasks.PendingTask;

import app.push.AppMetadata;
import app.push.ProxyRequestHandler;
import app.push.ProxyResultHandler;
import app.push.PushExecutors;
import app.push.PushMessage;
import app.push.SharedHandler;
import app.push.TokenRequest;

import app.transition.TransitionController;
import app.transition.TransitionOperation;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import app.views.BindingTask;
import app.views.ViewHost;
import app.views.ViewItem;
import app.views.ViewSnapshot;
import app.views.ViewState;

import util.Errors;

import app.transport.TransportEvent;
import app.transport.TransportTarget;

// Runnable that performs one of several deferred tasks, chosen by kind.
public final class MessagingTask implements Runnable {
   /**
    * Kinds 0 through 6 have their own branch in run(), and every other value, negative ones
    * included, falls to the default view-binding branch.
    */
   public final int kind;
   /**
    * The types held by owner, payload and callback depend on kind, and each branch of run() casts
    * all three without checking.
    */
   public final Object owner;
   public final Object payload;
   public final Object callback;

   /**
    * Builds a kind 0 task, with the scheduler as owner, the target as payload and the event as
    * callback; the Errors argument is accepted but not kept.
    */
   public MessagingTask(EventScheduler scheduler, TransportTarget target, Errors errors, TransportEvent event) {
      super();
      this.kind = 0;
      this.owner = scheduler;
      this.payload = target;
      this.callback = event;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            {
               EventScheduler scheduler = (EventScheduler)this.owner;
               TransportTarget target = (TransportTarget)this.payload;
               String backendName = target.backendName;
               TransportEvent event = (TransportEvent)this.callback;
               Logger logger = EventScheduler.LOGGER;

               try {
                  // A backend missing from the registry only logs a warning, so the event is
                  // dropped and nothing is queued.
                  Backend backend = scheduler.backendRegistry.getBackend(backendName);
                  if (backend == null) {
                     String message = "Transport backend '" + backendName + "' is not registered";
                     logger.warning(message);
                     new IllegalArgumentException(message);
                  } else {
                     // The cast assumes the registered backend is a StandardBackend, and the
                     // dispatch task receives the decorated event, not the original.
                     TransportEvent decorated = ((StandardBackend)backend).decorate(event);
                     // Dispatch happens later on the scheduler's work executor, not on the thread
                     // running this task.
                     scheduler.workExecutor.execute(new EventDispatchTask(scheduler, target, decorated, 0));
                  }
               } catch (Exception e) {
                  // Any exception from lookup, the cast, decoration or submission to the executor
                  // (for example a rejected execution) is logged and swallowed, so this branch
                  // never throws out of run().
                  logger.warning("Error scheduling event " + e.getMessage());
               }

               return;
            }
         case 1:
            {
               PushMessage message = (PushMessage)this.owner;
               Context context = (Context)this.payload;
               BroadcastReceiver.PendingResult result = (BroadcastReceiver.PendingResult)this.callback;
               try {
                  // A message with a notification part is stored before routing, whether the app
                  // is in the foreground or not.
                  if (message.getNotification() != null) {
                     NotificationStore.getInstance().store(message);
                  }

                  // In the background the message is marshalled through a Parcel into a byte array
                  // under the "notification" extra and handed to the Flutter background service;
                  // in the foreground it goes to the in-process queue.
                  if (!app.codec.AbstractEncoderSpec.isAppInForeground(context)) {
                     Intent intent = new Intent(context, FlutterFirebaseMessagingBackgroundService.class);
                     Parcel messageParcel = Parcel.obtain();
                     message.writeToParcel(messageParcel, 0);
                     intent.putExtra("notification", messageParcel.marshall());
                     boolean highPriority = false;
                     BaseBundle data = message.bundle;
                     // The original priority wins over the delivered one, so an original "high"
                     // with a delivered "normal" gives highPriority true. Only the exact string
                     // "high" sets the flag, and null or any other value leaves it false.
                     String priority = data.getString("google.original_priority");
                     if (priority == null) {
                        priority = data.getString("google.priority");
                     }

                     if ("high".equals(priority)) {
                        highPriority = true;
                     } else {
                        "normal".equals(priority);
                     }

                     FlutterFirebaseMessagingBackgroundService.dispatch(context, intent, highPriority);
                  } else {
                     // The queue singleton is created on first use, the first time a foreground
                     // message arrives.
                     if (ForegroundMessageQueue.instance == null) {
                        ForegroundMessageQueue.instance = new ForegroundMessageQueue();
                     }

                     ForegroundMessageQueue.instance.post(message);
                  }
               } finally {
                  // finish() sits in finally, so the broadcast's pending result is released even
                  // if storing, marshalling or dispatch throws.
                  result.finish();
               }

               return;
            }
         case 2:
            {
               FirebaseMessagingService service = (FirebaseMessagingService)this.owner;
               Intent intent = (Intent)this.payload;
               CompletionSource completion = (CompletionSource)this.callback;
               try {
                  // The completion always gets a null result, even when handleIntent throws; that
                  // exception then propagates out of run().
                  service.handleIntent(intent);
               } finally {
                  completion.setResult(null);
               }
               return;
            }
         case 3:
            {
               FirebaseMessaging messaging = (FirebaseMessaging)this.owner;
               CompletionSource completion = (CompletionSource)this.payload;
               TokenRequest request = (TokenRequest)this.callback;

               try {
                  MessagingClient client = messaging.client;
                  boolean proxyAvailable = client.isProxyAvailable();
                  PendingTask task;
                  // The proxy path is taken only when the proxy is available and the service
                  // version is at least the threshold. Otherwise the RPC handler receives a Bundle
                  // carrying delete=1.
                  if (proxyAvailable && ((AppMetadata)client.metadata).getServiceVersion() >= 261200000) {
                     ExecutorService executor = PushExecutors.newTaskExecutor();
                     // The installation id is fetched first, then the request handler and the
                     // result handler are chained on a freshly created task executor.
                     task = ((DefaultInstallationProvider)client.installations).fetchId()
                        .continueWith(executor, new ProxyRequestHandler(client, executor, 0))
                        .continueWith(executor, new ProxyResultHandler(client, 0));
                  } else {
                     SharedHandler handler = (SharedHandler)client.rpcHandler;
                     Bundle bundle = new Bundle();
                     bundle.putString("delete", "1");
                     task = handler.request(AppMetadata.senderIdOf((AppInstance)handler.source), bundle, proxyAvailable)
                        .successWith(new SimpleExecutor(1), new IndexedCallback(24, handler));
                  }
                  // Blocks this thread until the remote deletion finishes. If it fails, the
                  // exception skips the local delete and goes to completion.setException.
                  TaskWaiter.await(task);
                  // The locally stored token for this subtype and sender is removed only after the
                  // remote deletion has succeeded.
                  FirebaseMessaging.getStore(messaging.context).deleteToken(messaging.getSubtype(), AppMetadata.senderIdOf(messaging.app));
                  // Waiters are released before messaging.setToken runs.
                  completion.setResult(null);
                  messaging.setToken(request.value, true);
               } catch (Exception e) {
                  completion.setException(e);
               }

               return;
            }
         case 4:
            {
               PlayerEventBridge bridge = (PlayerEventBridge)this.owner;
               ImmutableList.Builder builder = (ImmutableList.Builder)this.payload;
               PeriodId periodId = (PeriodId)this.callback;
               EventCollector collector = bridge.collector;
               // The builder is built here, and the tracker keeps its own copy of the resulting
               // list.
               ImmutableList items = builder.build();
               SharedHandler tracker = collector.tracker;
               PlaybackHost host = collector.host;
               tracker.items = ImmutableList.copyOf(items);
               // Head and selection change only for a non-empty list; an empty list keeps the old
               // ones. In the non-empty case a null periodId makes requireNonNull throw
               // NullPointerException before selected is assigned.
               if (!items.isEmpty()) {
                  tracker.head = (PeriodId)items.get(0);
                  Objects.requireNonNull(periodId);
                  tracker.selected = periodId;
               }

               // The current period is resolved only when none is set yet, from the new items, the
               // head and the tracker's timeline source.
               if (tracker.current == null) {
                  tracker.current = SharedHandler.resolve(host, (ImmutableList)tracker.items, (PeriodId)tracker.head, (PlaybackTimeline)tracker.source);
               }

               // The refresh against the player's current timeline runs on every call, whether or
               // not the list was empty.
               tracker.refresh(((PlayerCore)host).currentTimeline());
               return;
            }
         case 5:
            {
               AudioTrack audioTrack = (AudioTrack)this.owner;
               Handler handler = (Handler)this.payload;
               AudioReleaseCallback releaseCallback = (AudioReleaseCallback)this.callback;
               try {
                  // The track is flushed and then released. If either call throws, the finally
                  // block still posts the callback and decrements the count.
                  audioTrack.flush();
                  audioTrack.release();
               } finally {
                  // The release callback is posted only while the handler's looper thread is
                  // alive; if that thread has ended, the callback is not delivered.
                  if (handler.getLooper().getThread().isAlive()) {
                     handler.post(new AudioTask(20, releaseCallback));
                  }

                  // The count is decremented under releaseLock, and the executor field is cleared
                  // after shutdown, so the next release finds none.
                  synchronized (AudioOutput.releaseLock) {
                     // the last pending release shuts the shared executor down
                     if (--AudioOutput.pendingReleases == 0) {
                        AudioOutput.releaseExecutor.shutdown();
                        AudioOutput.releaseExecutor = null;
                     }
                  }
               }

               return;
            }
         case 6:
            {
               ViewGroup container = (ViewGroup)this.owner;
               View header = (View)this.payload;
               TransitionOperation operation = (TransitionOperation)this.callback;
               // The header's pending view transition is ended before the controller marks the
               // operation complete.
               container.endViewTransition(header);
               ((TransitionController)operation.owner.controller).complete(operation);
               return;
            }
         default:
            {
               BindingTask task = (BindingTask)this.owner;
               String label = (String)this.payload;
               ViewItem item = (ViewItem)this.callback;
               ViewState state = (ViewState)task.target.element;
               ViewHost host = state.host;
               // The label is written to the view state before any snapshot is cached.
               state.label = label;
               ViewSnapshot snapshot = item.snapshot();
               // A null snapshot skips the cache and leaves the dirty flag unchanged, but
               // host.refresh() still runs.
               if (snapshot != null) {
                  // The snapshot is put in the manager's cache under the item's position.
                  host.manager.cache.items.put(item.position(), snapshot);
                  host.dirty = true;
               }

               host.refresh();
               return;
            }
      }
   }

   /**
    * General constructor, used for every kind: the caller must pass objects that match the casts
    * in that kind's branch of run().
    */
   public MessagingTask(Object owner, Object payload, Object callback, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.payload = payload;
      this.callback = callback;
   }
}
