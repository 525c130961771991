/*
 * Fixes the start-up order of every subclass screen: set the layout, bind ButterKnife fields, then
 * call initView, so initView can use bound views directly.
 */
package com.renverix.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Activity 基类：加载 getLayoutID() 的布局，绑定 ButterKnife，再调用 initView()。
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * getClass() gives each subclass its own simple name as tag.
     */
    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        ButterKnife.bind(this);
        initView();
    }

    public abstract int getLayoutID();

    public abstract void initView();
}
