/*
 * Returns a sorted copy, leaving the input list untouched; a null list gives null.
 */
package com.quatetec.plugin.player.streams;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import api.live.Stream;

import com.quatetec.plugin.m.ReflectUtils;

/** Play order: sources the user may play first, then higher definition, then higher rate. */
public class StreamSorter {
    public List<Stream.Source> sort(List<Stream.Source> sources) {
        if (sources == null) {
            return null;
        }
        final boolean vip = ReflectUtils.isVip();
        List<Stream.Source> sorted = new ArrayList<>(sources);
        // false sorts before true, so level-2 sources move to the end only for non-VIP users. Ties
        // go to higher definition, then higher rate, and List.sort is stable, so full ties keep
        // the input order.
        sorted.sort(Comparator
                .comparing((Stream.Source s) -> s.getLevel() == 2 && !vip)
                .thenComparing(Stream.Source::getDefinition, Comparator.reverseOrder())
                .thenComparing(Stream.Source::getRate, Comparator.reverseOrder()));
        return sorted;
    }
}
