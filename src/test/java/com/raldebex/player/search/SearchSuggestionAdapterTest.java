package com.raldebex.player.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.raldebex.app.R;
import com.raldebex.player.search.adapter.SearchSuggestionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.context.AppContext;

/** Search suggestions mark the typed key in each suggestion that holds it, ignoring case. */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionAdapterTest {
    private static CharSequence bind(SearchSuggestionAdapter adapter, FrameLayout parent, int position) {
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.getView(R.id.tvTitle)).getText();
    }

    @Test
    public void typedKeyIsHighlightedOnlyWhereItOccurs() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context, false);
        SearchSuggestionAdapter adapter = new SearchSuggestionAdapter(context);
        adapter.setNewData(new ArrayList<>(Arrays.asList("Cute CATS compilation", "dogs")));
        adapter.setSearchKey("cat");
        FrameLayout parent = new FrameLayout(context);

        CharSequence first = bind(adapter, parent, 0);
        assertEquals("Cute CATS compilation", first.toString());
        assertTrue(first instanceof Spanned);
        Spanned spanned = (Spanned) first;
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(5, spanned.getSpanStart(spans[0]));
        assertEquals(8, spanned.getSpanEnd(spans[0]));

        CharSequence second = bind(adapter, parent, 1);
        assertEquals("dogs", second.toString());
        assertFalse(second instanceof Spanned && ((Spanned) second).getSpans(0, second.length(), ForegroundColorSpan.class).length > 0);
    }
}
