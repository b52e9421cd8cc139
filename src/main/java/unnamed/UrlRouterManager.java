/*
 * Holds the active url routes in memory, grouped by the scheme and authority of each route's
 * origin path, plus a config version and a global switch. The config parser fills it through
 * clearRouters and addRouter. Lookups return the first enabled route whose origin path is a prefix
 * of the url. init stores the context and loads the saved config.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.prinodor.mmbang.h5.router.UrlRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlRouterManager {

    private static UrlRouterManager instance;

    private Context context;

    /**
     * Global switch: while it is false, findRouter returns null whatever routes are stored.
     */
    private boolean enableRoute;

    private String version;

    /**
     * 以原始域名为key存储
     */
    private Map<String, List<UrlRouter>> routersByDomain = new HashMap<>();

    public static synchronized UrlRouterManager getInstance(){
        if(instance == null){
            instance =  new UrlRouterManager();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context){
        this.context = context;
        UrlRouterConfigParser.loadRouterConfig();
    }

    /**
     * 取得版本号
     */
    public String getVersion(){
        return version;
    }
    /**
     * 设置版本号
     */
    public void setVersion(String version){
        this.version = version;
    }

    public boolean isRouteEnabled(){
        return enableRoute;
    }

    public void setRouteEnabled(boolean enableRoute){
        this.enableRoute = enableRoute;
    }

    /**
     * 新增一条路由
     */
    public synchronized void addRouter(UrlRouter router){
        if(router == null){
            return ;
        }
        if(TextUtils.isEmpty(router.originPath) || TextUtils.isEmpty(router.localPath)){
            return ;
        }
        // Routes with the same scheme and authority share one list, kept in insertion order.
        String domain = H5UrlUtils.getOrigin(router.originPath);
        if(!routersByDomain.containsKey(domain)){
            routersByDomain.put(domain,new ArrayList<UrlRouter>());
        }
        routersByDomain.get(domain).add(router);
    }

    /**
     * 根据原始的url查找匹配的路由
     */
    public synchronized UrlRouter findRouter(String originUrl){
        if(!enableRoute){
            return null;
        }
        if(TextUtils.isEmpty(originUrl) || routersByDomain == null || routersByDomain.size() == 0){
            return null;
        }
        // Only routes under the url's own origin are scanned. The first one in insertion order
        // that is enabled and prefixes the url wins, so an earlier, shorter origin path shadows
        // later, longer ones.
        String domain = H5UrlUtils.getOrigin(originUrl);
        if(routersByDomain.containsKey(domain)){
            List<UrlRouter> domainRouters = routersByDomain.get(domain);
            for(UrlRouter urlRouter : domainRouters){
                if(urlRouter == null || !urlRouter.enableRoute || TextUtils.isEmpty(urlRouter.originPath)){
                    continue;
                }
                if(originUrl.startsWith(urlRouter.originPath)){
                    return urlRouter;
                }
            }
        }
        return null;
    }


    /**
     * 清空路由配置
     */
    public synchronized void clearRouters(){
        if(routersByDomain != null){
            routersByDomain.clear();
        }
    }

}
