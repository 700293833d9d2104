/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a SwingWorker that runs its script once per event, with the event's name in workerEvent.
 */
package com.rendion.ajl.gui;

import com.rendion.ajl.HashObject;

import java.awt.Component;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingWorker;

public class Worker extends SwingWorker<Object, Object> {
  public enum RunOption { LET_FINISH_IF_RUNNING }

  // Workers by their workerKey arg; used on the event thread only.
  private static final Map<String, Worker> workers = new HashMap<>();

  private final String script;
  private final HashObject args;
  private final Map<String, Object> properties = Collections.synchronizedMap(new HashMap<>());
  private volatile Throwable failure;

  private Worker(String script, HashObject args) {
    this.script = script;
    this.args = args;
  }

  // A worker with that key that still runs is told alreadyRunning and returned; else a new one starts.
  public static Worker start(String script, HashObject args, RunOption option) {
    String key = args.get("workerKey");
    Worker w = key == null ? null : workers.get(key);
    if (w != null && !w.isDone()) {
      w.fire("alreadyRunning", null);
      return w;
    }
    w = new Worker(script, new HashObject(args));
    if (key != null)
      workers.put(key, w);
    w.fire("init", null);
    w.execute();
    return w;
  }

  // Runs the script for one event, with its own copy of the args.
  public void fire(String event, List<Object> result) {
    HashObject a = new HashObject(args);
    a.put("workerEvent", event);
    a.put("worker", this);
    if (result != null)
      a.put("taskResult", result);
    if ("backgroundTask".equals(event))
      com.rendion.ajl.AjlScript.runScript(script, a);
    else
      Events.runReporting(script, a);
  }

  @Override
  protected Object doInBackground() {
    try {
      fire("backgroundTask", null);
    } catch (Throwable t) {
      failure = t;
    }
    return null;
  }

  public void publishResult(Object obj) {
    publish(obj);
  }

  @Override
  protected void process(List<Object> chunks) {
    fire("update", chunks);
  }

  @Override
  protected void done() {
    fire(isCancelled() ? "cancelled" : "done", null);
    if (failure != null && !isCancelled()) {
      WindowContext wc = (WindowContext) args.getObject("windowContext");
      Events.showError(wc == null ? null : (Component) wc.get("/"), failure);
    }
  }

  public void setProperty(String name, Object value) {
    properties.put(name, value);
  }

  public Object getProperty(String name) {
    return properties.get(name);
  }
}
