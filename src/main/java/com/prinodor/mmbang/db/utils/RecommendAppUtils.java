/*
 * Upserts RecommendApp rows keyed by stat id: saveRecommendApp looks the row up with selectApp and
 * then updates it or inserts a new one. Both methods are synchronized on the class, so another
 * save through this class cannot run between one save's lookup and its insert or update.
 */
package com.prinodor.mmbang.db.utils;

import com.prinodor.mmbang.db.DbManager;
import com.prinodor.mmbang.db.dao.RecommendAppDao;
import com.prinodor.mmbang.db.module.RecommendApp;

import unnamed.LogUtil;

public class RecommendAppUtils {
    public synchronized static void saveRecommendApp(int statId, int status, String filePath) {
        try {
            RecommendApp app = selectApp(statId);
            if (app != null) {
                app.setStatus(status);
                // A null filePath leaves the stored path unchanged on update and stores NULL on
                // insert.
                if (filePath != null) {
                    app.setFile_path(filePath);
                }
                DbManager.getInstance().getRecommendAppDao().update(app);
            } else {
                app = new RecommendApp();
                app.setStat_id(statId);
                app.setStatus(status);
                if (filePath != null) {
                    app.setFile_path(filePath);
                }
                DbManager.getInstance().getRecommendAppDao().insert(app);
            }
        } catch (Exception e) {
            LogUtil.logException("RecommendApp", e);
        }
    }

    public synchronized static RecommendApp selectApp(int statId) {
        RecommendApp app = null;
        try {
            app = DbManager
                    .getInstance().getRecommendAppDao().queryBuilder()
                    .where(RecommendAppDao.Properties.Stat_id.eq(statId)).unique();
        } catch (Exception e) {
            LogUtil.logException("RecommendApp", e);
        }
        return app;
    }
}
