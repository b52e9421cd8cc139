package unnamed;

import com.ralrito.core.EngineEx;

/**
 * The listener EngineEx hands to its native decoder, tied to that engine.
 */
public class EngineExCallback implements EngineEx.ExListener {

    private final EngineEx engine;

    public EngineExCallback(EngineEx engine) {
        this.engine = engine;
    }
}
