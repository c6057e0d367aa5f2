/*
 * Checks BizLogic's login rule and the OSS object keys against the preferences the app stores,
 * under Robolectric. storeUser writes both a user object and an auth_key string. Each test then
 * changes one of them and reads the result back through BizLogic or FileUploadTypeEnum.
 */
package com.daltevia.ailinggong.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltevia.ailinggong.TestServer;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.net.model.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored login state, the preferences behind it, and the OSS object keys built for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    static {
        // Reading the field runs TestServer's static block first, which starts the server and sets
        // the ailinggong.server property.
        TestServer.SERVER.baseUrl();
    }

    private static void storeUser(String userid, String authKey) {
        User user = new User();
        user.userid = userid;
        user.authkey = authKey;
        SliceApp.PREF.putObject("user", user);
        SliceApp.PREF.putString("auth_key", authKey);
    }

    @Test
    public void loginNeedsAStoredKeyAndAUserWithAnId() {
        // No user is stored yet in this test, so isLogin is false.
        assertFalse(BizLogic.isLogin());
        storeUser("42", "k-42");
        assertTrue(BizLogic.isLogin());
        assertEquals("42", SliceApp.PREF.getObject("user", User.class).userid);

        // The literal keys invalidToken and tokenNull count as no login, and so does a user with a
        // null id even when it has a key.
        SliceApp.PREF.putString("auth_key", "invalidToken");
        assertFalse(BizLogic.isLogin());
        SliceApp.PREF.putString("auth_key", "tokenNull");
        assertFalse(BizLogic.isLogin());
        storeUser(null, "k-none");
        assertFalse(BizLogic.isLogin());
    }

    @Test
    public void objectKeysNameTheUserAndTheOrder() {
        assertNull(FileUploadTypeEnum.getUserAvatarFilePath());
        storeUser("42", "k-42");
        // For user 42 the key is algapp/user/42/42/42_42_<digits>_<eight digits>.jpeg, with the id
        // filling every user slot.
        assertTrue(FileUploadTypeEnum.getUserAvatarFilePath().matches("algapp/user/42/42/42_42_\\d+_\\d{8}\\.jpeg"));

        MiniTask task = new Gson().fromJson("{\"orderid\":\"o9\",\"customerid\":\"c3\",\"projectid\":\"p5\",\"type\":\"1\"}", MiniTask.class);
        String key = FileUploadTypeEnum.getTaskJsonCertFilePath(task);
        // The segments follow type, customer, project and order, so type 1, c3, p5 and o9 give
        // type_1/c3/p5/o9.
        assertEquals("algapp/order/type_1/c3/p5/o9/orderResultJson.json", key);
        assertEquals(TestServer.SERVER.baseUrl() + "/sjimgpub/" + key,
                FileUploadTypeEnum.getCloudFullPath(FileUploadTypeEnum.TASK_RESULT_JSON, key));
    }
}
