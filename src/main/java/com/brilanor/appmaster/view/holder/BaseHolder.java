/*
 * Base for list row holders. The constructor runs the subclass's initViews, which must assign
 * view, then tags that view with the holder so adapters can fetch the holder back from a recycled
 * convertView.
 */
package com.brilanor.appmaster.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brilanor.appmaster.CcmtApplication;

public abstract class BaseHolder<Data> {
    protected Data data;
    protected Context context;
    protected LayoutInflater inflater;
    protected View view;

    public BaseHolder() {
        context = CcmtApplication.getCcmtApplication();
        inflater = LayoutInflater.from(context);
        // This runs before subclass field initializers, so any subclass field that initViews sets
        // must not have an initializer of its own, or the initializer would overwrite it.
        initViews();
        view.setTag(this);
    }

    public void setData(Data data) {
        this.data = data;
        bindData(data);
    }

    public View getView() {
        return view;
    }

    // 初始化所有控件
    protected abstract void initViews();

    public abstract void bindData(Data data);
}
