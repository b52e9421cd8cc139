/*
 * Creates network calls, each wrapping one request together with the executor given at
 * construction.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public class CallFactory {

    ExecutorService executor;
    public CallFactory(ExecutorService executor){
        this.executor = executor;
    }
    public NetworkCall newCall(Request2 request){
        return new RealNetworkCall(request, executor);
    }

}
