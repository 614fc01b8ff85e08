/*
 * One link of a chain: process returns transform(input) from the first link whose canHandle
 * accepts the input, passes the input unchanged to later links, and returns null if none accepts
 * it.
 */
package com.yixia.base.chain;

public abstract class AbstractProcessor<T> implements Processor<T> {
    private Processor<T> next = null;

    public void setNext(Processor<T> next) {
        this.next = next;
    }

    public Processor<T> getNext() {
        return this.next;
    }

    @Override
    public T process(T input) {
        if (canHandle(input)) {
            return transform(input);
        }

        T output = null;
        Processor<T> next = getNext();
        if (next != null) {
            output = next.process(input);
        }

        return output;
    }
}
