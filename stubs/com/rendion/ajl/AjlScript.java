/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * the base of every script. A script is run by its class name with a HashObject of named args.
 */
package com.rendion.ajl;

import com.rendion.ajl.gui.Worker;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AjlScript {
  protected final Logger log = LoggerFactory.getLogger(getClass());
  private HashObject args = new HashObject();

  public abstract Object run();

  // Entry from main(): each key=value goes into the args, then run() on the event thread.
  public Object run(String[] argv) {
    for (String a : argv) {
      int eq = a.indexOf('=');
      if (eq > 0)
        args.put(a.substring(0, eq), a.substring(eq + 1));
    }
    if (SwingUtilities.isEventDispatchThread())
      return run();
    final Object[] result = new Object[1];
    try {
      SwingUtilities.invokeAndWait(() -> result[0] = run());
    } catch (InvocationTargetException e) {
      throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
    return result[0];
  }

  public String arg(String name) {
    return args.get(name);
  }

  public Object argObj(String name) {
    return args.getObject(name);
  }

  public HashObject args() {
    return args;
  }

  public Object script(String name, HashObject scriptArgs) {
    return runScript(name, scriptArgs);
  }

  public Worker worker(String name, HashObject workerArgs, Worker.RunOption option) {
    return Worker.start(name, workerArgs, option);
  }

  // Hands obj to the worker running this script; it arrives in the update event.
  public void publish(Object obj) {
    ((Worker) argObj("worker")).publishResult(obj);
  }

  // Runs the script class of that name with that very HashObject.
  public static Object runScript(String name, HashObject scriptArgs) {
    AjlScript s;
    try {
      s = (AjlScript) Class.forName(name).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException("No script " + name, e);
    }
    s.args = scriptArgs;
    return s.run();
  }
}
