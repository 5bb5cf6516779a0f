/*
 * Stand-in for the maker's MVP library (com.brirevan.architecture): an Activity that creates its
 * presenter in onCreate, attaches itself as the view and detaches in onDestroy. The subclasses call
 * initView and initData themselves after setContentView.
 */
package com.brirevan.architecture.mvp;

import android.app.Activity;
import android.os.Bundle;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;

public abstract class BaseActivity<V extends MvpView, P extends MvpPresenter<V>> extends Activity {

    protected P presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null && this instanceof MvpView) {
            presenter.attachView((V) this);
        }
    }

    public P getPresenter() {
        return presenter;
    }

    public abstract P createPresenter();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
