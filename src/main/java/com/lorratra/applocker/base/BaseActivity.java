/*
 * A template for screens: onCreate sets the layout from getLayoutId and then calls initViews,
 * initData and initAction in that order. Views therefore exist before a subclass loads its data
 * and wires its listeners.
 */
package com.lorratra.applocker.base;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        initData();
        initAction();
    }

    public abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initAction();
}
