/*
 * Checks that the live link loads the live plug-in from files that are already on disk. The test
 * creates an empty file for each name the plug-in manager lists for the live type, under
 * plugin/live in the base directory. It then fires the link and runs the main looper until a toast
 * appears. It asserts the toast text, that the plug-in still counts as installed, and that every
 * file is still on disk. The app context is set first, before the manager or the directory helper
 * is called.
 */
package com.bralefen.sdk.hjbase.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.plugin.internal.PluginConfig;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;
import com.prinodor.mmbang.common.UrlCtrlUtil;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A live link (UrlCtrlUtil.gotoZhiboPlay) loads the partner SDK's live plug-in from the files that plugin.json names. */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    @Test
    public void aLiveLinkInstallsTheLivePlugInAndKeepsItsFiles() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.setAppContext(from);
        List<String> names = PluginManager.getInstance().getFileNames(PluginConfig.TYPE_LIVE);
        File dir = new File(HJDirUtils.getBaseDir(), "plugin/live");
        dir.mkdirs();
        for (String name : names) {
            // createNewFile returns false when the file already exists, so a name listed twice, or
            // a file left over from an earlier run, fails here with that name as the message.
            assertTrue(name, new File(dir, name).createNewFile());
        }

        UrlCtrlUtil.gotoZhiboPlay(from, new Intent().putExtra("live_id", 3));
        // At most 500 rounds of idling the main looper and sleeping 20 ms, about 10 seconds,
        // ending at the first toast shown. The sleep gives work on other threads time to post
        // back.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The live-play engine is not in the program: the user hears so, and the plug-in stays installed.
        assertEquals("直播暂不可用", ShadowToast.getTextOfLatestToast());
        // The failed play must not uninstall the plug-in. The loop below also checks that no file
        // was removed.
        assertTrue(PluginManager.getInstance().isInstalled(PluginConfig.TYPE_LIVE));
        for (String name : names) {
            assertTrue(name, new File(dir, name).isFile());
        }
    }
}
