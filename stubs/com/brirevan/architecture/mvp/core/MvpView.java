/*
 * Stand-in for the maker's MVP library (com.brirevan.architecture): the view marker interface.
 */
package com.brirevan.architecture.mvp.core;

public interface MvpView {
}
