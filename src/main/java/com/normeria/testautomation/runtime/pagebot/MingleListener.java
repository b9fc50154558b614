/*
 * Caches whether the current browser page contains an element with the class name m-app-frame,
 * storing the answer in TestCache under a private key. isMingle reads the cached flag and runs
 * refreshMingleStatus on the first query. The flag then stays until refreshMingleStatus is called
 * again, for example after navigation.
 */
package com.normeria.testautomation.runtime.pagebot;

import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.api.Actions;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;

public class MingleListener {


    private static final String IS_MINGLE = "__is.mingle";
    public static final String MINGLE_FRAME_CLASSNAME = "m-app-frame";


    public static boolean isMingle() {

        Boolean mingle = TestCache.get(IS_MINGLE);
        // A null here means nothing has been cached yet; refreshMingleStatus always stores true or
        // false, so the second read is never null.
        if(mingle == null){
            refreshMingleStatus();
            mingle = TestCache.get(IS_MINGLE);
        }
        return mingle;

    }

    public static void refreshMingleStatus() {
        try {
            // The element is only probed for presence; NoSuchElementException from the lookup is
            // the signal for false.
            Actions.browser().findElement(
                    By.className(MINGLE_FRAME_CLASSNAME));
            TestCache.set(IS_MINGLE, true);
        } catch (NoSuchElementException e) {
            TestCache.set(IS_MINGLE, false);
        }
    }

}
