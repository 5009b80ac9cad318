/*
 * Binds drawer menu rows of five registered view types to their layouts. Each DrawerItem carries a
 * type, icon, text and an optional extra object, and convert picks the binding by type. Ordinary
 * rows get text, icon and red-point visibility. Type 2 shows the remove-ads row based on
 * BillingManager, type 4 shows an app promotion taken from an AppAdConfig extra, and type 5 binds
 * nothing.
 */
package com.raldebex.player.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.compose.runtime.internal.StabilityInferred;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.raldebex.app.R;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.info.AppAdConfig;
import app.context.AppContext;
import app.billing.BillingManager;

@StabilityInferred(parameters = 0)
public final class DrawerAdapter extends BaseMultiItemQuickAdapter<DrawerAdapter.DrawerItem, BaseViewHolder> {
    public static final int $stable = 0;
    public static final DrawerAdapter.Companion Companion = new DrawerAdapter.Companion();
    
    public DrawerAdapter(final List<DrawerAdapter.DrawerItem> datas) {
        super(datas);
        // Item types 0, 1, 2, 4 and 5 each map to one layout, and DrawerItem.type picks which one
        // a row uses.
        addItemType(0, R.layout.item_drawer_nomal);
        addItemType(1, R.layout.item_drawer_switch);
        addItemType(2, R.layout.item_drawer_no_ad);
        addItemType(4, R.layout.item_drawer_app_ad);
        addItemType(5, R.layout.item_drawer_divider);
    }
    
    @Override
    public void convert(final BaseViewHolder helper, final DrawerAdapter.DrawerItem item) {
        // Types 2, 4 and 5 set their own text or none, so only the other rows get the generic
        // text, icon and red point.
        if (item.getType() != 2 && item.getType() != 5 && item.getType() != 4) {
            helper.setText(R.id.text, item.getText());
            helper.setImageResource(R.id.icon, item.getIconRes());
            helper.setVisible(R.id.red_point, item.isRedPoint());
        }
        int itemType = item.getItemType();
        if (itemType != 2) {
            if (itemType == 4) {
                Object extra = item.getExtra();
                // Without an AppAdConfig extra, the row is left unbound.
                if (!(extra instanceof AppAdConfig)) {
                    return;
                }
                ImageView view = (ImageView) helper.getView(R.id.icon);
                if (view == null) {
                    return;
                }
                // Glide loads the image from appAd.icon asynchronously into the row's icon view.
                RequestManager requestManager = Glide.with(mContext);
                AppAdConfig appAd = (AppAdConfig) extra;
                requestManager.load(appAd.icon).into(view);
                helper.setText(R.id.text, appAd.title);
            }
        } else {
            BillingManager billing = BillingManager.INSTANCE;
            // With ad-free access the price is hidden; otherwise the remove-ads label shows with
            // the price from BillingManager.
            if (billing.hasAdFreeAccess()) {
                helper.setText(R.id.text, AppContext.getContext().getString(R.string.no_ad));
                helper.setVisible(R.id.price_text, false);
            } else {
                helper.setText(R.id.text, AppContext.getContext().getString(R.string.remove_ads));
                helper.setVisible(R.id.price_text, true);
                helper.setText(R.id.price_text, billing.getRemoveAdsPrice());
            }
        }
    }
    
    @StabilityInferred(parameters = 0)
    public static final class DrawerItem implements MultiItemEntity {
        public int iconRes;
        public String text;
        public int type;
        public String key;
        public Object extra;
        public boolean isRedPoint;

        public DrawerItem() {
            // Mask 15 sets all four low bits, giving icon 0, empty text, type 0 and a null extra.
            this(0, null, 0, null, 15, null);
        }
        
        public DrawerItem(int iconRes, String content) {
            this(iconRes, content, 0, null);
        }

        public DrawerItem(int iconRes, String content, int type, Object extra) {
            this.iconRes = iconRes;
            text = content;
            this.type = type;
            this.extra = extra;
            // Every constructor leaves key empty, so getKey builds a key unless the public field
            // is set afterwards.
            key = "";
        }

        // Kotlin default arguments: each set bit of mask replaces that argument with its default
        public DrawerItem(int iconRes, String content, int type, Object extra, int mask, DefaultConstructorMarker marker) {
            // For example, mask 8 keeps the given icon, text and type and passes null for extra.
            this((mask & 1) != 0 ? 0 : iconRes, (mask & 2) != 0 ? "" : content, (mask & 4) != 0 ? 0 : type, (mask & 8) != 0 ? null : extra);
        }
        
        public final int getIconRes() {
            return iconRes;
        }
        
        public final String getText() {
            return text;
        }

        public final Object getExtra() {
            return extra;
        }

        public final int getType() {
            return type;
        }

        public final boolean isRedPoint() {
            return isRedPoint;
        }
        
        @Override
        public int getItemType() {
            return type;
        }
        
        // Without an explicit key, one is built from icon, text and extra
        public final String getKey() {
            // For example, icon 5, text "Help" and a null extra give the key "5Helpnull".
            return TextUtils.isEmpty(key) ? iconRes + text + extra : key;
        }
    }
    
    public static final class Companion {
        public Companion() {
        }
    }
}
