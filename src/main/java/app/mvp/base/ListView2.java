/*
 * Extends BaseView with receiving a typed list and reporting an int type.
 */
package app.mvp.base;

import java.util.List;

public interface ListView2<T> extends BaseView {
    void setListData(List<T> list);

    int curType();
}
