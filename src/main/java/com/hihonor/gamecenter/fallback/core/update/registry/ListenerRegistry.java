/*
 * Process-wide map from any listener object to its UpdateTask, reached through the single
 * INSTANCE.
 */
package com.hihonor.gamecenter.fallback.core.update.registry;

import com.hihonor.gamecenter.fallback.core.update.UpdateTask;

import java.util.HashMap;

public final class ListenerRegistry {
  public static final ListenerRegistry INSTANCE = new ListenerRegistry();

  /**
   * Static, so entries outlive any caller; keys use the listener's equals and hashCode, so equal
   * listeners share one entry.
   */
  private static final HashMap<Object, UpdateTask> listeners =
      new HashMap<>();
  private ListenerRegistry() {
  }

  /**
   * Returns the task previously mapped to this listener, or null if there was none; a second call
   * replaces the first mapping.
   */
  public UpdateTask register(Object listener, UpdateTask updateTask) {
    return listeners.put(listener, updateTask);
  }

  public UpdateTask unregister(Object listener) {
    return listeners.remove(listener);
  }

  public UpdateTask getTask(Object listener) {
    return listeners.get(listener);
  }
}
