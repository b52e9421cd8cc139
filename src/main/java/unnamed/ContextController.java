/*
 * Shares one ConLoad core across all instances through static fields, guarded by a single static
 * lock. systemInit counts a reference and creates and initialises the core on first use.
 * systemDone releases a reference and ends the core once the count falls to zero or below.
 */
package unnamed;

import com.ralrito.core.ConLoad;

public class ContextController {
    private static ConLoad systemCore = null;
    private static int refCount = 0;
    private static Object lock = new Object();

    public int systemInit(String strAppPath, int nLogStyle, String strLogPath, int nLogCache) {
        synchronized (lock) {
            return initLocked(strAppPath, nLogStyle, strLogPath, nLogCache);
        }
    }

    public int systemDone() {
        synchronized (lock) {
            return doneLocked();
        }
    }

    private int initLocked(String strAppPath, int nLogStyle, String strLogPath, int nLogCache) {
        int nResult = 0;
        Logger.info("ContextCtrl", "SystemInit m_ref= " + refCount + " path " + strAppPath + " logstyle " + nLogStyle + " logpath " + strLogPath + " nLogCache " + nLogCache);
        // Counted before creation so that a failed attempt below can roll it back; a repeat call
        // while the core exists only adds a reference and returns 0.
        refCount++;
        if (null != systemCore) {
            Logger.error("ContextCtrl", "m_SystemCore has been created return directly m_ref " + refCount);
            nResult = 0;
        } else {
            systemCore = new ConLoad();
            if (null == systemCore) {
                refCount--;
                Logger.error("ContextCtrl", "m_SystemCore create fail m_ref " + refCount);
                return -1;
            }
            nResult = systemCore.initWithConfig(strAppPath, nLogStyle, strLogPath, nLogCache);
            // On a nonzero init result the count is undone and the core is dropped, so the next
            // systemInit tries a fresh core.
            if (nResult != 0) {
                refCount--;
                systemCore = null;
                Logger.error("ContextCtrl", "m_SystemCore ContextCreate fail m_ref " + refCount);
                return nResult;
            }
            // Forced to 1 rather than left as incremented: e.g. after an unmatched systemDone the
            // count is -1, this call raised it to 0, and the new core must still hold one
            // reference.
            refCount = 1;
            Logger.info("ContextCtrl", "SystemInit end m_ref " + refCount);
        }
        return nResult;
    }

    private int doneLocked() {
        Logger.info("ContextCtrl", "SystemDone m_ref= " + refCount);
        refCount--;
        // Only the last release ends the core: two inits then two dones leave the count at 1 after
        // the first done and reach 0 on the second.
        if (refCount > 0) {
            Logger.info("ContextCtrl", "SystemDone ref>0 not done return directly m_ref " + refCount);
            return 0;
        }
        int nResult = 0;
        if (null != systemCore) {
            systemCore.EndLoad();
            systemCore = null;
            refCount = 0;
        }
        Logger.info("ContextCtrl", "SystemDone end m_ref " + refCount);
        return nResult;
    }


}
