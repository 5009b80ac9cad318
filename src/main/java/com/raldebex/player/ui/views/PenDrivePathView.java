/*
 * Shows a horizontal breadcrumb of folders, built on parentPath, which holds the folders from the
 * root to the current one in order. initPathView must run first: it seeds the list with the root
 * and builds the RecyclerViewBinder that the other methods reach through pathBinding. jumpChild
 * appends a folder, pop drops the last one but keeps the root, and tapping a crumb trims the list
 * back to that crumb; each change hands the list to the binder again.
 */
package com.raldebex.player.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.binding.RecyclerViewBinder;

import kotlin.collections.CollectionsKt;

import com.raldebex.app.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import colors.ColorUtils;

/**
 * <b>Usage</b> U盘目录路径导航
 */
@StabilityInferred(parameters = 0)
public final class PenDrivePathView extends RecyclerView {
  /**
   * Index 0 is the root given to initPathView; the last entry is the folder being shown.
   */
  private final List<DocumentFile> parentPath = new ArrayList<>();

  private final Map<DocumentFile, Integer> positionMap = new LinkedHashMap<>();

  private String rootName = "root";

  private RecyclerViewBinder pathBinding;

  private DocumentFile rootFolder;

  public PenDrivePathView(Context context) {
    this(context, null);
  }

  public PenDrivePathView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PenDrivePathView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * 外部初始化目录控件
   */
  public final void initPathView(LifecycleOwner lifecycleOwner,
      String rootName, DocumentFile root, Function1<? super DocumentFile, Unit> onItemClick
  ) {
    parentPath.add(root);
    rootFolder = root;
    this.rootName = rootName;
    pathBinding = new RecyclerViewBinder.Builder()
        .setRecyclerView(this)
        .addType(R.layout.adapter_path_string, null,
            (RecyclerViewBinder.ItemDataBinder<DocumentFile>) (recyclerView, binding, data, position) -> {
              TextView textView = (TextView) binding.getView(R.id.textView);
              // The root crumb shows the caller's rootName instead of the DocumentFile name, and a
              // folder whose name is null shows a fixed placeholder.
              String shownName = position == 0 ? rootName : data.getName();
              textView.setText((shownName != null ? shownName : "no_name_folder") + " >");
              // Only the last crumb, the current folder, gets the primary colour.
              int color =
                  position == parentPath.size() - 1 ? ColorUtils
                      .getColor(getContext(), R.color.colorPrimary) :
                      ColorUtils.getColor(getContext(), R.color.textColorPrimaryDark);
              textView.setTextColor(color);
            })
        .setItemClickListener((RecyclerViewBinder.ItemClickListener<DocumentFile>) (itemView, data, position) -> {
          onItemClick.invoke(data);

          // The entries after the tapped crumb are copied before removal, since subList is a view
          // of parentPath. For example, with the path root, A, B, C, tapping A at position 1
          // copies B and C and leaves root, A. Tapping the last crumb copies nothing.
          List<DocumentFile> removedPath = CollectionsKt
              .toMutableList(parentPath.subList(position + 1, parentPath.size()));
          parentPath.removeAll(removedPath);

          pathBinding.setValue(parentPath);
        })
        .setLifecycleOwner(lifecycleOwner)
        .build();

    setLayoutManager(new LinearLayoutManager(getContext(), HORIZONTAL, false));

    pathBinding.setValue(parentPath);
  }

  /**
   * 跳转到子菜单
   */
  public final void jumpChild(DocumentFile child) {
    parentPath.add(child);
    pathBinding.setValue(parentPath);
    // Posted so the scroll runs after the new crumb has been laid out, bringing the current folder
    // into view.
    post(() -> {
      LayoutManager layoutManager = getLayoutManager();
      if (layoutManager != null) {
        layoutManager.scrollToPosition(parentPath.size() - 1);
      }
    });
  }

  /**
   * 当前父菜单名字
   */
  public final String lastPathName() {
    int size = parentPath.size();
    String name;
    if (size > 0) {
      DocumentFile documentFile = CollectionsKt.last(parentPath);
      name = documentFile.getName();
      if (name == null) {
        name = "";
      }
    } else {
      name = "";
    }

    return name;
  }

  /**
   * 返回上一级菜单
   */
  public final void pop() {
    if (parentPath.size() > 1) {
      CollectionsKt.removeLast(parentPath);
      pathBinding.setValue(parentPath);
    }
  }
}
