/*
 * Shortens a stack trace wherever a block of frames repeats back to back, keeping at most
 * maxRepeats copies of the block. trim calls collapseRepeats and returns the original array unless
 * the result is strictly shorter. collapseRepeats walks the frames once, remembering each frame's
 * last position, and asks isRepeating whether the frames since that position repeat right here.
 */
package y1;

import java.util.HashMap;
import java.util.Map;

public class StackTraceCollapser implements StackTraceTrimmer {

    private final int maxRepeats;

    public StackTraceCollapser() {
    	this(1);
	}

	public StackTraceCollapser(int maxRepeats) {
		this.maxRepeats = maxRepeats;
	}

    private static boolean isRepeating(StackTraceElement[] trace, int previousIndex, int index) {
    	int cycleLength = index - previousIndex;
    	if (index + cycleLength > trace.length)
    		return false;
	    for (int cyclePos = 0; cyclePos < cycleLength; cyclePos++) {
		    if (!trace[previousIndex + cyclePos].equals(trace[index + cyclePos]))
		    	return false;
	    }
	    return true;
    }

	private static StackTraceElement[] collapseRepeats(StackTraceElement[] trace, int maxRepeats) {
		Map<StackTraceElement, Integer> lastOccurrences = new HashMap<>();
		StackTraceElement[] traceWithoutRepeats = new StackTraceElement[trace.length];
		int traceWithoutRepeatsLength = 0;

		// Starts at 1 because the first copy of a cycle is already in the output, so a maxRepeats
		// of 1 or less drops every repeat.
		int repeatsLeft = 1;
		// For a,b,a,b,a,b,c with maxRepeats 1: index 2 finds a at 0, frames 0-1 match 2-3 and the
		// cycle is skipped; index 4 finds a at 2 and skips again; c is copied, giving a,b,c. With
		// maxRepeats 2 the first repeat is kept, giving a,b,a,b,c.
		for (int index = 0; index < trace.length; index++) {
			StackTraceElement element = trace[index];
			Integer previousIndex = lastOccurrences.get(element);
			// the element's own position is recorded, not the position after skipping a cycle
			int elementIndex = index;
			if (previousIndex != null && isRepeating(trace, previousIndex, index)) {
				int i = index - previousIndex;
				if (repeatsLeft < maxRepeats) {
					System.arraycopy(trace, index, traceWithoutRepeats, traceWithoutRepeatsLength, i);
					traceWithoutRepeatsLength += i;
					repeatsLeft++;
				}
				// Lands the next iteration on the first frame after the cycle, since the loop adds
				// one more.
				index += i - 1;
			} else {
				traceWithoutRepeats[traceWithoutRepeatsLength] = trace[index];
				traceWithoutRepeatsLength++;
				repeatsLeft = 1;
			}
			lastOccurrences.put( element, elementIndex);
		}

		StackTraceElement[] copy = new StackTraceElement[traceWithoutRepeatsLength];
		System.arraycopy(traceWithoutRepeats, 0, copy, 0, traceWithoutRepeatsLength);
		return copy;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] trace) {
	    StackTraceElement[] newTrace = collapseRepeats(trace, maxRepeats);
	    if (newTrace.length < trace.length)
	    	return newTrace;
        return trace;
    }
}
