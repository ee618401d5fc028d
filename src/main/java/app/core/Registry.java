/*
 * Holds one static, initially empty list of strings, shared across the process.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Registry {
  public static final ArrayList<String> pending = new ArrayList<>();

  static {
    new HashMap<>();
    new HashMap<>();
  }
}
