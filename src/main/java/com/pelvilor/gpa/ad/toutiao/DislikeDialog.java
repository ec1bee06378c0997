/*
 * A dialog that lists filter words, one tappable row each. Tapping a row passes that word to the
 * listener, if one is set, and then dismisses the dialog.
 */
package com.pelvilor.gpa.ad.toutiao;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.List;

/**
 * The app's own dislike dialog: one line per filter word; picking one tells the listener and
 * closes the dialog.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private final List<FilterWord> words;
    /**
     * May stay null; a tap then only dismisses the dialog.
     */
    private FilterWordListener listener;

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        this.words = words;
    }

    public void setFilterWordListener(FilterWordListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Rows follow the list's order, and an empty list gives an empty dialog. The list is read
        // when onCreate runs, not when the constructor runs.
        for (FilterWord word : words) {
            TextView item = new TextView(getContext());
            item.setText(word.getName());
            item.setPadding(40, 30, 40, 30);
            item.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after the dialog is built still
                // gets the word.
                if (listener != null) {
                    listener.onWordSelected(word);
                }
                dismiss();
            });
            list.addView(item);
        }
        setContentView(list);
    }

    public interface FilterWordListener {
        void onWordSelected(FilterWord word);
    }
}
