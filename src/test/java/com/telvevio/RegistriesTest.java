/*
 * Checks LoginedInfoCatcher and PublicMethodUtil, two singletons whose getters return defaults
 * while no provider is set and ask the provider once one is. Providers are first reset to null
 * because the singletons keep them between tests.
 */
package com.telvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RegistriesTest {
    @Test
    public void registriesAnswerTheirDefaultsUntilTheGameRegisters() {
        LoginedInfoCatcher catcher = LoginedInfoCatcher.getInstance();
        catcher.setLoginedPlatformtypeProvider(null);
        catcher.setWechatLoginedInfoProvider(null);
        // With no providers the defaults are -1 for the platform type and null for the info map.
        assertEquals(-1, catcher.getLoginedPlatformType());
        assertNull(catcher.getWechatLoginedInfo());
        HashMap<String, String> info = new HashMap<>();
        catcher.setLoginedPlatformtypeProvider(() -> LoginedInfoCatcher.TYPE_LOGIN_PLATFORM_QQ);
        catcher.setWechatLoginedInfoProvider(() -> info);
        assertEquals(1003, catcher.getLoginedPlatformType());
        // The provider's map comes back as the very same object.
        assertSame(info, catcher.getWechatLoginedInfo());

        PublicMethodUtil util = PublicMethodUtil.getInst();
        util.setListener(null);
        util.setiPublicMethod(null);
        // With no listener or iPublicMethod set, both getters answer an empty string rather than
        // null.
        assertEquals("", util.getYYBInfo());
        assertEquals("", util.getOrderId());
        util.setListener(() -> "yyb");
        assertEquals("yyb", util.getYYBInfo());
    }
}
