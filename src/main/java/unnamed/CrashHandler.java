/*
 * Installs a process-wide uncaught-exception handler that drains the metrics queues before a crash
 * goes further. install() creates at most one instance; the constructor saves whatever default
 * handler was set before and puts itself in its place. On a crash it flushes without uploading,
 * then passes the crash on to the saved handler, or ends the process itself when none was saved.
 */
package unnamed;

import android.os.Process;

import com.umeng.analytics.MobclickAgent;
import com.prinodor.mmbang.base.MyApplication;

/**
 * Des:异常处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = null;

    private final Thread.UncaughtExceptionHandler defaultHandler;


    public CrashHandler() {

        // The previous handler must be read before this one replaces it, or the crash could not be
        // passed on.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);


    }

    public static void install(){

        if (instance == null)
        {
            synchronized (CrashHandler.class)
            {
                if (instance == null)
                {
                    instance = new CrashHandler();
                }
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {


        // Passing false drains both queues but starts no network upload while the process is
        // dying.
        MetricsManager.getInstance().flush(false);


        if (defaultHandler != null)
        {
            defaultHandler.uncaughtException(thread, ex);
        }
        else
        {
            exitProcess();
        }
    }

    private void exitProcess()
    {

        try {
            MobclickAgent.onKillProcess(MyApplication.getInstance());
            // Gives the analytics call 200 ms before the process is killed.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Process.killProcess(Process.myPid());
        System.exit(10);

    }


}
