/*
 * Loads, applies and saves the url routing configuration, kept as JSON in the web app directory.
 * Text is parsed with fastjson into a config object. A valid config replaces every route in the
 * shared router manager, together with its version and global switch. Loading tries the primary
 * file first, and saving copies the current file to the backup before overwriting it.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.prinodor.mmbang.h5.router.UrlRouter;
import com.prinodor.mmbang.h5.router.UrlRouterConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 路由配置解析
 */
public class UrlRouterConfigParser {

    public static void loadRouterConfig(){
        try{
            loadConfigFile(H5UrlUtils.getWebAppDir() + "router.json");
            // A non-empty manager version after the first attempt shows the primary file was
            // applied, so the backup is not read.
            if(!TextUtils.isEmpty(UrlRouterManager.getInstance().getVersion())){
                return ;
            }

            //load from bak
            loadConfigFile(H5UrlUtils.getWebAppDir() + "router.json.bak");
        }catch (Exception ex){
            LogUtil.logException("UrlRouterConfigParser",ex);
        }

    }

    private static void loadConfigFile(String fileName) throws IOException {
        try{
            File file = new File(fileName);
            // A missing file is skipped. Read and parse errors are caught and logged here, so
            // callers never receive them.
            if(file == null || !file.exists()){
                return ;
            }
            String conf = readFileText(file);
            if(!TextUtils.isEmpty(conf)){
                UrlRouterConfig urlRouterConfig = JSON.parseObject(conf,UrlRouterConfig.class);
                applyRouterConfig(urlRouterConfig);
            }
        }catch (Exception ex){
            LogUtil.logException("UrlRouterConfigParser",ex);
        }

    }

    /**
     * Returns whether the string produced a usable config; an unusable one leaves the current
     * routes in place.
     */
    public static boolean parseConfigString(String conf){
        UrlRouterConfig urlRouterConfig = JSON.parseObject(conf,UrlRouterConfig.class);
        return applyRouterConfig(urlRouterConfig);
    }

    /**
     * Needs a non-empty version and at least one router before anything changes. addRouter drops
     * routes that lack either path, so the applied set can be smaller than the list.
     */
    private static boolean applyRouterConfig(UrlRouterConfig urlRouterConfig){
        boolean canApply = false;
        if(urlRouterConfig != null && !TextUtils.isEmpty(urlRouterConfig.version) && urlRouterConfig.routers != null && urlRouterConfig.routers.size() > 0){
            UrlRouterManager.getInstance().setVersion(urlRouterConfig.version);
            UrlRouterManager.getInstance().setRouteEnabled(urlRouterConfig.enableRoute);
            UrlRouterManager.getInstance().clearRouters();
            for(UrlRouter urlRouter : urlRouterConfig.routers){
                UrlRouterManager.getInstance().addRouter(urlRouter);
            }
            canApply = true;
        }
        return canApply;
    }

    /**
     * Does nothing unless the primary file already exists. Its old contents go to the backup
     * first, and loading falls back to that backup when the primary file yields no version.
     */
    public static void saveRouterConfig(String conf){
        try{
            File file = new File(H5UrlUtils.getWebAppDir() + "router.json");
            if(file == null || !file.exists()){
                return ;
            }
            backupConfigFile(file);
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(conf);
            fileWriter.close();
        }catch (Exception ex){
            LogUtil.logException("UrlRouterConfigParser",ex);
        }
    }

    /**
     * Lines are joined without separators, so the text has no line breaks; the bytes are decoded
     * with the platform default charset.
     */
    @NonNull
    private static String readFileText(File file) throws IOException {
        InputStream instream = new FileInputStream(file);
        InputStreamReader is = new InputStreamReader(instream);

        StringBuilder sb = new StringBuilder();
        String ret;
        BufferedReader br = new BufferedReader(is);
        ret = br.readLine();
        while (ret != null) {
            sb.append(ret);
            ret = br.readLine();
        }
        String conf = new String(sb.toString());

        instream.close();
        is.close();
        br.close();
        return conf;
    }

    /**
     * Creates or overwrites the backup with the file's current text; failures are logged and the
     * save continues.
     */
    private static void backupConfigFile(File file){
        try{
            String oldConf = readFileText(file);
            File bakFile = new File(H5UrlUtils.getWebAppDir() + "router.json.bak");
            if(!bakFile.exists()){
                bakFile.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(bakFile);
            fileWriter.write(oldConf);
            fileWriter.close();
        }catch (IOException ex){
            LogUtil.logException("UrlRouterConfigParser",ex);
        }
    }

}
