package com.yixia.recycler.d;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.recycler.b.ViewHolderProvider;

import java.util.List;

/**
 * 列表项ViewHolder基类：构造时加载布局，首次绑定前依次调用initViews()、onViewInflated()，
 * 绑定数据时保存数据并回调onBindData()
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private T data;
    private ViewHolderProvider provider;
    private boolean viewsReady;

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /**
     * 查找子View。在子类字段初始化之后（首次绑定时）才调用，子类字段可在此使用
     */
    protected abstract void initViews();

    /**
     * initViews()之后调用，用于设置监听
     */
    public void onViewInflated() {
    }

    public abstract void onBindData(T data);

    public void bindData(T data) {
        if (!viewsReady) {
            viewsReady = true;
            initViews();
            onViewInflated();
        }
        this.data = data;
        onBindData(data);
    }

    public void bindDataWithPayloads(T data, List<Object> payloads) {
        bindData(data);
    }

    public T getData() {
        return data;
    }

    public <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public void onViewAttached() {
    }

    public void onViewDetached() {
    }

    public void setProvider(ViewHolderProvider provider) {
        this.provider = provider;
    }
}
