/*
 * View interface whose only method receives a presenter of type T.
 */
package com.fenlaro.library.mvp;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
