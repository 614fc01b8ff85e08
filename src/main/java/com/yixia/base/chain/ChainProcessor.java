/*
 * Pipeline form of the chain: each accepting link transforms the value and hands its output on. A
 * non-null result from later links replaces the value, and a null result keeps the last one.
 * Rejecting links pass the value on unchanged.
 */
package com.yixia.base.chain;

public abstract class ChainProcessor<T> extends AbstractProcessor<T> {

    @Override
    public T process(T input) {
        boolean canHandle = canHandle(input);
        Processor<T> next = getNext();
        if (canHandle) {
            T output = transform(input);
            input = output;
            if (next != null) {
                T nextOutput;
                if ((nextOutput = next.process(output)) != null) {
                    input = nextOutput;
                }
            }
        } else {
            if (next != null) {
                T nextOutput;
                if ((nextOutput = next.process(input)) != null) {
                    input = nextOutput;
                }
            }
        }

        return input;
    }
}
