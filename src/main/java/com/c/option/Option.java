/*
 * Models a value that may be absent: of wraps any value in Some and empty returns None. Each
 * variant answers toList with a one-element or an empty list, and iteration is built from that
 * list, so a for-each over an Option runs its body once or not at all.
 */
package com.c.option;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class Option<T> implements Iterable<T> {

  public static <S> Option<S> of(S value) {
    return new Some<>(value);
  }

  public static <S> Option<S> empty() {
    return new None<>();
  }

  public abstract void ifPresent(Consumer<T> consumer);

  public abstract List<T> toList();

  @Override public Iterator<T> iterator() {
    return toList().iterator();
  }

  public static class Some<T> extends Option<T> {

    private final T value;

    public Some(T value) {
      this.value = value;
    }

    public List<T> toList() {
      return Collections.singletonList(getValue());
    }

    /**
     * Runs the consumer at once with the held value, while None's version ignores the consumer.
     */
    @Override public void ifPresent(Consumer<T> consumer) {
      consumer.accept(getValue());
    }

    public T getValue() {
      return value;
    }

    @Override public String toString() {
      return String.format("Some(%s)", getValue().toString());
    }
  }

  public static class None<T> extends Option<T> {


    @Override public List<T> toList() {
      return Collections.emptyList();
    }

    @Override public void ifPresent(Consumer<T> consumer) {

    }

    @Override public String toString() {
      return "None";
    }

  }
}
