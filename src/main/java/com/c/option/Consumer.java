/*
 * Single-method callback that receives one value, used by Option.ifPresent.
 */
package com.c.option;

public interface Consumer<T> {
  void accept(T value);
}
