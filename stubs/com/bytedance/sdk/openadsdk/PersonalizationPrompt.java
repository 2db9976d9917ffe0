package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK's PersonalizationPrompt.
 */
public class PersonalizationPrompt {
    private final String name;

    public PersonalizationPrompt(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
