/*
 * Orders Sample objects by ascending value: 1 when the first is larger, -1 when it is smaller,
 * otherwise 0. For example, values 2 and 7 give -1.
 */
package net.dranono.map;

import java.util.Comparator;

import net.dranono.app.FetchResult;

/**
 *
 * A comparator which compares two Samples by their values
 */
final class SampleValueComparator implements Comparator {
    SampleValueComparator(FetchResult owner) {
    }

    @Override
    public final int compare(Object obj1, Object obj) {
        Sample first = (Sample) obj1;
        Sample second = (Sample) obj;
        if (second.value != first.value)
            if (first.value > second.value)
                return 1;
            else if (first.value < second.value)
                return -1;
            else
                return 0;
        else
            return 0;
    }
}
