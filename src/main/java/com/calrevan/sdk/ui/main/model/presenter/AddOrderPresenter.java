/*
 * Declares a presenter interface that has no methods.
 */
package com.calrevan.sdk.ui.main.model.presenter;

public interface AddOrderPresenter{
}
