/*
 * Stand-in for the maker's MVP library (com.brirevan.architecture): a presenter holds its view
 * between attachView and detachView.
 */
package com.brirevan.architecture.mvp.core;

public class MvpPresenter<V extends MvpView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }
}
