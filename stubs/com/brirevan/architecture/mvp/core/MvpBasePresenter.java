/*
 * Stand-in for the maker's MVP library (com.brirevan.architecture): the plain base presenter.
 */
package com.brirevan.architecture.mvp.core;

public class MvpBasePresenter<V extends MvpView> extends MvpPresenter<V> {
}
