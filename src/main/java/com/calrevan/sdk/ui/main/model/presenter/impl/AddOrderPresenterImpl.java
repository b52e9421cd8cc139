/*
 * Declares a plain class with no fields or methods.
 */
package com.calrevan.sdk.ui.main.model.presenter.impl;

public class AddOrderPresenterImpl {
}
