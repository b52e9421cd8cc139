/*
 * Contract for creating an order, returned as an untyped Object.
 */
package com.calrevan.sdk.coreflow.order;

public interface OrderFactory {

    Object createOrder();
}
