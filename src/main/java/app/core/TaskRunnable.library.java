// Library code that R8 merged into TaskRunnable; the real library runs it. Not built.

import java.io.IOException;
import java.util.logging.Logger;
import app.backends.EventDecorator;
import app.callbacks.ScheduleCallback;
import app.guard.CriticalSection;
import app.http.ApiResponse;
import app.http.DelegatingCall;
import app.http.HttpCall;
import app.http.HttpCallback;
import app.logging.Logs;
import app.runtime.DeliveryBackend;
import app.scheduling.EventScheduler;
import app.store.EventStore;
import app.store.ScheduledEventTask;
import app.transport.DeliveryEvent;
import app.transport.DeliveryTarget;
import app.util.TypedHolder;

       /**
        * Case 2 schedules an event for delivery. The target's backendName selects a
        * DeliveryBackend from the scheduler's registry. When no backend is registered under that
        * name, only a warning is logged and the event goes no further.
        */
       case 2: {
         DeliveryTarget target = (DeliveryTarget) arg1;
         String backendName = target.backendName;
         DeliveryEvent event = (DeliveryEvent) arg2;
         EventScheduler scheduler = (EventScheduler) receiver;
         Logger logger = EventScheduler.LOGGER;
         try {
           DeliveryBackend backend = scheduler.backendRegistry.get(backendName);
           if (backend == null) {
             String message = "Transport backend '" + backendName + "' is not registered";
             logger.warning(message);
             // Created but never thrown.
             new IllegalArgumentException(message);
           } else {
             // The backend decorates the event first, and the ScheduledEventTask carries the
             // decorated event rather than the original. That task then runs through the guard's
             // runCritical.
             DeliveryEvent decorated = ((EventDecorator) backend).decorate(event);
             CriticalSection guard = scheduler.guard;
             ScheduledEventTask task = new ScheduledEventTask(scheduler, target, decorated);
             ((EventStore) guard).runCritical(task);
           }
         } catch (Exception e) {
           // Any exception from the lookup, the decoration or the critical section ends here as a
           // logged warning, so the caller never sees a scheduling failure.
           logger.warning("Error scheduling event " + e.getMessage());
         }
         return;
       }

       /**
        * Case 3 delivers a response, but it checks the delegate's cancellation first. A call
        * canceled before this runs reports IOException("Canceled") to onFailure instead of passing
        * on the response.
        */
       case 3: {
         DelegatingCall call = (DelegatingCall) ((TypedHolder) receiver).payload;
         boolean canceled = call.delegate.isCanceled();
         HttpCallback callback = (HttpCallback) arg1;
         if (canceled) {
           callback.onFailure(call, new IOException("Canceled"));
         } else {
           callback.onResponse(call, (ApiResponse) arg2);
         }
         return;
       }

       /**
        * Every other task type forwards arg2 to onFailure as the Throwable, with the wrapped call
        * as its source.
        */
       default: {
         DelegatingCall call = (DelegatingCall) ((TypedHolder) receiver).payload;
         ((HttpCallback) arg1).onFailure(call, (Throwable) arg2);
         return;
       }

  /**
   * Setting taskType to 2 sends a run to the scheduling branch. receiver, arg1 and arg2 hold the
   * scheduler, target and event that this branch casts back.
   */
  public TaskRunnable(EventScheduler instance, DeliveryTarget arg1, ScheduleCallback callback, DeliveryEvent arg2) {
    this.taskType = 2;
    this.receiver = instance;
    this.arg1 = arg1;
    this.arg2 = arg2;
  }
