package com.bytedance.sdk.openadsdk;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Pangle ad SDK's FilterWord: a named reason, optionally with second options.
 */
public class FilterWord {
    private final String name;
    private final List<FilterWord> options;

    public FilterWord(String name, FilterWord... options) {
        this.name = name;
        this.options = Arrays.asList(options);
    }

    public String getName() {
        return name;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }

    public List<FilterWord> getOptions() {
        return options;
    }
}
