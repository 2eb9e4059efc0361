/*
 * Holds one shared, empty, anonymous a_2.a_3 instance and returns it from getEmpty.
 */
package app.base;

import kotlin.reflect.jvm.internal.impl.descriptors.a_2;

public abstract class EmptyDescriptorHolder {

  private static final a_2.a_3 EMPTY = new a_2.a_3() {
  };
  public static final a_2.a_3 getEmpty() {

    return EMPTY;
  }
}
