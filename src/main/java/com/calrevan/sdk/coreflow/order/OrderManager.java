/*
 * Contract with createOrder and commitOrder operations, neither returning a result.
 */
package com.calrevan.sdk.coreflow.order;

public interface OrderManager {

    void createOrder();

    void commitOrder();
}
