/*
 * Contract for a call: its request, blocking execution, asynchronous enqueue and cancellation.
 */
package unnamed;

public interface NetworkCall {
    Request2 getRequest();


    Response execute();

    void enqueue(Callback2 callback);

    void cancel();
}
