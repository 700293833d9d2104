/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * after a delay, tells a worker that is still running that it runs long and starts a script
 * (the progress waiter) with its args and the worker.
 */
package com.rendion.ajl;

import com.rendion.ajl.gui.Events;
import com.rendion.ajl.gui.Worker;

import javax.swing.Timer;

public class LongRunningTask {
  public static void detect(String key, final String script, HashObject args, final Worker worker, int ms) {
    final HashObject scriptArgs = new HashObject(args);
    Timer t = new Timer(ms, e -> {
      if (worker.isDone())
        return;
      worker.fire("longRunningTask", null);
      scriptArgs.put("worker", worker);
      Events.runReporting(script, scriptArgs);
    });
    t.setRepeats(false);
    t.start();
  }
}
