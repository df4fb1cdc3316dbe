/*
 * Presenter interface with two no-argument methods, subscribe and unSubscribe.
 */
package com.fenlaro.library.mvp;

public interface BasePresenter {

    void subscribe();

    void unSubscribe();
}
