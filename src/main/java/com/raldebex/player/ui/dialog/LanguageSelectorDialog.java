/*
 * Shows a dialog listing a follow-system option and twelve fixed language codes, and applies the
 * one the user taps by restarting the app. initView builds the list in initLayout, marks as
 * selected the entry whose code matches the stored language, and hands the list to a RecyclerView
 * adapter together with mListener. A tap logs an analytics event, moves the selected flag to the
 * tapped entry in languageList, and saves the locale through LocaleUtils. It then relaunches
 * LauncherActivity and kills the current process. Each entry's url field carries its language
 * code; the follow-system entry leaves it unset.
 */
package com.raldebex.player.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.recyclerview.widget.RecyclerView;

import analytics.ServiceLocator;

import app.audioplayer.LanguageStore;
import app.audioplayer.LocaleUtils;
import app.constants.AppConstants;
import contract.OnItemSelectListener;
import app.model.ItemInfo;
import app.util2.DensityUtils;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;
import com.raldebex.pl.base.widget.VideoCatchLinearLayout;
import com.raldebex.player.ui.activity.LauncherActivity;
import com.raldebex.player.ui.adapter.SelectorLanguageAdapter;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class LanguageSelectorDialog extends BaseDialog {
    public static final int $stable = 8;

    /**
     * Host activity used to apply the locale and relaunch the app; changeLanguage and
     * restartAppIfNeed both return early when it is null.
     */
    private Activity activity;
    /**
     * Holds thirteen entries whose list index matches their position field; initLanList fills it
     * and this same list is given to the adapter, so flipping selected flags here and then
     * notifying redraws the choices.
     */
    private final ArrayList<ItemInfo> languageList;
    private SelectorLanguageAdapter mAdapter;
    private OnItemSelectListener mListener;

    public LanguageSelectorDialog(Activity activity) {
        super(activity, 0, 0, 6, null);
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;

        // Tap handler passed to the adapter; it is built once here and attached again in
        // changeLanguage.
        this.mListener = itemInfo -> mListener$lambda$0(this, itemInfo);

        this.languageList = new ArrayList<>();
    }

    /**
     * Marks only the entry whose position equals the tapped one as selected, refreshes the
     * RecyclerView, then applies the language. The locale is the entry's url: tapping position 6
     * passes "fr", while the follow-system entry at position 0 has no url, so an empty string is
     * passed.
     */
    private final void changeLanguage(ItemInfo language) {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        SelectorLanguageAdapter selectorLanguageAdapter = this.mAdapter;
        if (selectorLanguageAdapter != null) {
            selectorLanguageAdapter.setOnVideoFileListener(this.mListener);
        }
        int size = this.languageList.size();
        for (int i = 0; i < size; i++) {
            ItemInfo itemInfo = this.languageList.get(i);
            Intrinsics.checkNotNullExpressionValue(itemInfo, "languageList[i]");
            ItemInfo item = itemInfo;
            item.selected = item.position == language.position;
        }
        RecyclerView.Adapter adapter = ((RecyclerView) findViewById(R.id.selectLanRecycleView)).getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        String locale = language.url;
        // TextUtils.isEmpty treats null as empty, which covers the follow-system entry whose url
        // was never set.
        if (TextUtils.isEmpty(locale)) {
            locale = "";
        } else {
            Intrinsics.checkNotNullExpressionValue(locale, "language.locale");
        }
        restartAppIfNeed(locale);
    }

    /**
     * Builds one entry: it is selected when code equals the stored language, and its title is
     * looked up by code in the language map. With a stored language of "hi", only the call for
     * position 3 comes out selected.
     */
    private final ItemInfo generateLanguage(String currentLang, String code, int position) {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.selected = Intrinsics.areEqual(code, currentLang);
        itemInfo.url = code;
        itemInfo.title = AppConstants.LanguageConfig.INSTANCE.getLanguages().get(code);
        itemInfo.position = position;
        return itemInfo;
    }

    /**
     * Appends the follow-system entry and twelve language entries to languageList and returns that
     * field; it does not clear the list first, so a second call would add thirteen more entries.
     */
    private final ArrayList<ItemInfo> initLanList(Context context) {
        String language = LanguageStore.getLanguage(context);
        ItemInfo itemInfo = new ItemInfo();
        String title = context.getString(R.string.follow_system);
        Intrinsics.checkNotNullExpressionValue(title, "context.getString(com.example\u2026r.R.string.follow_system)");
        // Follow system counts as selected when the stored value is the follow_sys marker or
        // empty.
        itemInfo.selected = Intrinsics.areEqual("follow_sys", language) || Intrinsics.areEqual("", language);
        itemInfo.title = title;
        itemInfo.position = 0;

        this.languageList.add(itemInfo);
        this.languageList.add(generateLanguage(language, "en", 1));
        this.languageList.add(generateLanguage(language, "ar", 2));
        this.languageList.add(generateLanguage(language, "hi", 3));
        this.languageList.add(generateLanguage(language, "in", 4));
        this.languageList.add(generateLanguage(language, "es", 5));
        this.languageList.add(generateLanguage(language, "fr", 6));
        this.languageList.add(generateLanguage(language, "pt", 7));
        this.languageList.add(generateLanguage(language, "te", 8));
        this.languageList.add(generateLanguage(language, "ta", 9));
        this.languageList.add(generateLanguage(language, "gu", 10));
        this.languageList.add(generateLanguage(language, "bn", 11));
        this.languageList.add(generateLanguage(language, "as", 12));
        return this.languageList;
    }

    /**
     * Runs once from initView; the dialog can then be closed by the Cancel text, by a tap outside
     * or by back.
     */
    private final void initLayout() {
        Context context = ((RecyclerView) findViewById(R.id.selectLanRecycleView)).getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        ArrayList<ItemInfo> list = initLanList(context);

        this.mAdapter = new SelectorLanguageAdapter(list);
        ((RecyclerView) findViewById(R.id.selectLanRecycleView)).setLayoutManager(new VideoCatchLinearLayout(context));
        ((RecyclerView) findViewById(R.id.selectLanRecycleView)).setAdapter(this.mAdapter);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        SelectorLanguageAdapter selectorLanguageAdapter = this.mAdapter;
        Intrinsics.checkNotNull(selectorLanguageAdapter);
        selectorLanguageAdapter.setOnVideoFileListener(this.mListener);

        ((TextView) findViewById(R.id.tvCancel)).setOnClickListener(view -> initLayout$lambda$1(this, view));
    }

    private static final void initLayout$lambda$1(LanguageSelectorDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }

    /**
     * Runs in full whenever the activity is present: it stores the locale, starts LauncherActivity
     * with an added intent flag, and then kills this process so the app comes back up through the
     * launcher.
     */
    private final void restartAppIfNeed(String locale) {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }
        Intrinsics.checkNotNull(activity);
        LocaleUtils.setAppLocale(activity, locale);
        Intent intent = new Intent(this.activity, LauncherActivity.class);
        intent.addFlags(67108864);
        Activity currentActivity = this.activity;
        if (currentActivity != null) {
            currentActivity.startActivity(intent);
        }
        // Ending the process comes after startActivity so that the relaunch request has already
        // been issued.
        Process.killProcess(Process.myPid());
    }

    @Override
    public int getHeight() {
        // 80 percent of the screen height, e.g. a 2000 px screen gives 1600 px.
        return (int) (DensityUtils.getScreenHeight(getContext()) * 0.8d);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_selector_language;
    }

    @Override
    public int getWidth() {
        // Fixed width of 280 dp, converted to pixels for the current density.
        return DensityUtils.dp2px(getContext(), 280.0f);
    }

    /**
     * Logs a setting_action event with the tapped position as its state before changing the
     * language, because changeLanguage can end the process.
     */
    private static final void mListener$lambda$0(LanguageSelectorDialog this$0, ItemInfo itemInfo) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ServiceLocator.getService("setting_action").put("object", "language").put("state", String.valueOf(itemInfo.position)).send();
        Intrinsics.checkNotNullExpressionValue(itemInfo, "bean");
        this$0.changeLanguage(itemInfo);
        RecyclerView.Adapter adapter = this$0.mAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        SelectorLanguageAdapter selectorLanguageAdapter = this$0.mAdapter;
        if (selectorLanguageAdapter != null) {
            selectorLanguageAdapter.setOnVideoFileListener(null);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initLayout();
    }
}
