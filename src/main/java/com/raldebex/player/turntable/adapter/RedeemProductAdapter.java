/*
 * Binds Product items to item_redeem_product rows held by RedeemProductVH, filling the banner,
 * name, description, price and redeem button state. A remote banner URL is loaded through Glide
 * with shared options. Without a URL, the product's local banner resource is used. getPositionById
 * maps a product id to its row index.
 */
package com.raldebex.player.turntable.adapter;

import android.widget.ImageView;

import androidx.compose.runtime.internal.StabilityInferred;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldebex.app.R;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.product.Product;

@StabilityInferred(parameters = 0)
public final class RedeemProductAdapter extends BaseQuickAdapter<Product, RedeemProductVH> {
    public static final int $stable = 8;
    /**
     * Shared by every row: the same skin placeholder serves as both placeholder and error image,
     * and images are center-cropped.
     */
    private final RequestOptions option;

    /**
     * Linear scan comparing ids with Intrinsics.areEqual, returning the first match or -1. For
     * example, ids ["vip", "transform"] give 1 for "transform" and -1 for "x". With duplicate ids,
     * the earlier row wins.
     */
    public final int getPositionById(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        Iterable<Product> data = this.mData;
        Intrinsics.checkNotNullExpressionValue(data, "mData");
        int index = 0;

        for (Product product : data) {
            int nextIndex = index + 1;
            // index can only turn negative by overflowing int, which throws instead of returning a
            // wrong position.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            if (Intrinsics.areEqual(product.getId(), id)) {
                return index;
            }
            index = nextIndex;
        }

        return -1;
    }

    public RedeemProductAdapter(List<Product> list) {
        super(R.layout.item_redeem_product, list);
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.img_skin_placeholder).error(R.drawable.img_skin_placeholder).centerCrop();
        Intrinsics.checkNotNullExpressionValue(requestOptions, "RequestOptions().placeho…placeholder).centerCrop()");
        this.option = requestOptions;
   }

    @Override
    public void convert(RedeemProductVH helper, Product item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");
        ImageView img = (ImageView) helper.getView(R.id.img_banner);
        if (item.getRemoteBannerUrl() != null) {
            Glide.with(img).load(item.getRemoteBannerUrl()).apply(this.option).into(img);
        } else {
            // Clearing cancels any Glide load still pending on this recycled view, so it cannot
            // later replace the local banner.
            Glide.with(img).clear(img);
            img.setImageResource(item.getBannerRes());
        }

        helper.setText(R.id.product_title, item.getName());
        helper.setText(R.id.product_describe, item.getDescription());
        helper.setText(R.id.product_price, String.valueOf(item.getPrice()));
        // Function products get no left icon on the description, and the others get ic_like. The
        // description is marked selected only for a selected function product.
        int drawableLeft = item.isFunction() ? 0 : R.drawable.ic_like;
        helper.getTvDes().setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, 0, 0);
        helper.getTvDes().setSelected(item.isSelected() && item.isFunction());
        // Selected function gives in_use, selected other product gives owned, unselected gives
        // redeem. Selected rows are then made unclickable.
        helper.setText(R.id.btn_redeem, item.isSelected() ? (item.isFunction() ? R.string.in_use : R.string.owned) : R.string.redeem);
        helper.addOnClickListener(R.id.btn_redeem);
        helper.setClickable(!item.isSelected());
    }
}
