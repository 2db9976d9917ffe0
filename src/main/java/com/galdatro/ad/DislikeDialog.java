/*
 * Provides a custom dislike dialog for an ad. It flattens the ad's filter words into one list,
 * shows them through DislikeAdapter in the layout's dislike list view, and shows an optional
 * personalization prompt. Selecting a word dismisses the dialog and reports the word to the
 * FilterWordListener. Tapping the prompt reports to the PersonalizeListener and then opens the
 * prompt activity. Listeners can be set any time before a tap, since they are read only when a
 * click happens.
 */
package com.galdatro.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.galdatro.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {
    final DislikeInfo dislikeInfo;
    /**
     * Leaf filter words, collected once in the constructor; the adapter reads this list, never the
     * nested original.
     */
    final List<FilterWord> filterWords;
    /**
     * May be null, in which case onCreate leaves the prompt view untouched.
     */
    final PersonalizationPrompt personalizationPrompt;

    private FilterWordListener filterListener;
    private PersonalizeListener personalizeListener;

    /**
     * 设置FilterWord被选中的监听器
     */
    public void setFilterListener(FilterWordListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * 设置个性化广告被选中的监听器
     */
    public void setPersonalizeListener(PersonalizeListener personalizeListener) {
        this.personalizeListener = personalizeListener;
    }

    public interface FilterWordListener {
        void onFilterWordSelected(FilterWord filterWord);
    }

    public interface PersonalizeListener {
        void onPersonalizePrompt(PersonalizationPrompt personalizationPrompt);
    }

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * Walks the tree depth-first and keeps only words without second options, dropping their
     * parents: [A, B{C, D}] becomes [A, C, D]. A null list gives an empty list, never null.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        List<FilterWord> wordList = new ArrayList<>();
        if (filterWords != null) {
            for (FilterWord filterWord : filterWords) {
                if (filterWord.hasSecondOptions()) {
                    wordList.addAll(flattenFilterWords(filterWord.getOptions()));
                } else {
                    wordList.add(filterWord);
                }
            }
        }
        return wordList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Returns the id of the list view that onCreate fills, for the base class.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = (TTDislikeListView) findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new DislikeAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Dismisses before calling the listener; if the item cannot be read as a
                // FilterWord, the listener is still called, with null.
                dismiss();
                if (filterListener != null) {
                    FilterWord filterWord = null;
                    try {
                        filterWord = (FilterWord) adapterView.getAdapter().getItem(i);
                    } catch (Throwable e) {

                    }
                    filterListener.onFilterWordSelected(filterWord);
                }

            }
        });

        // The prompt row is shown and wired only when the ad supplied a prompt.
        if (personalizationPrompt != null) {
            TextView tvPersonalize = (TextView) findViewById(R.id.tv_personalize_prompt);
            tvPersonalize.setVisibility(View.VISIBLE);
            tvPersonalize.setText(personalizationPrompt.getName());
            tvPersonalize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (personalizeListener != null) {
                        personalizeListener.onPersonalizePrompt(personalizationPrompt);
                    }
                    // Called after the listener is notified, whether or not a listener is set.
                    startPersonalizePromptActivity();
                }
            });
        }
    }

    /**
     * Lists the flattened filter words; item ids are the positions.
     */
    class DislikeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new centered black text view with 40px padding on each call and shows the
            // word's name.
            FilterWord filterWord = (FilterWord) getItem(position);
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            notifyDataSetChanged();
            return textView;
        }
    }
}
