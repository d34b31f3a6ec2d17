/*
 * Runs a caller-supplied task and returns its result typed as the task's T.
 */
package callback;

import androidx.annotation.l1_2;

@l1_2
public interface Invoker {
    <T> T run(final Invoker.Task2<T> action);

    public interface Task2<T> {
        T execute();
    }
}
