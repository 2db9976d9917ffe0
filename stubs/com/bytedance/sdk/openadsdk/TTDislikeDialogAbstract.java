package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Stand-in for the Pangle ad SDK's TTDislikeDialogAbstract: a Dialog showing the subclass's layout.
 */
public abstract class TTDislikeDialogAbstract extends Dialog {
    private boolean personalizePromptStarted;

    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    public abstract int[] getTTDislikeListViewIds();

    public abstract ViewGroup.LayoutParams getLayoutParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    /**
     * Stands for the SDK's own personalization page; only records the call.
     */
    public void startPersonalizePromptActivity() {
        personalizePromptStarted = true;
    }

    public boolean isPersonalizePromptStarted() {
        return personalizePromptStarted;
    }
}
