package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK's "dislike" feature: only its callback type is used.
 */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
