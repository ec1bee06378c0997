package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK's dislike reason ("filter word"): an id and a display name.
 */
public class FilterWord {
    private final String id;
    private final String name;

    public FilterWord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
