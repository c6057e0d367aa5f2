/*
 * Checks a round trip of share codes: a code generated from a taskid parameter must be found alone
 * inside surrounding text and parse back to that taskid, while an altered code, foreign text or
 * generation without arguments must give null.
 */
package com.daltevia.ailinggong.util.Base62;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AdvancedShareCodeGeneratorTest {

    private static String shareCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("taskid", "88017");
        return AdvancedShareCodeGenerator.generatePassword(params);
    }

    @Test
    public void sharedTaskCodeIsFoundInTextAndReadBack() {
        String code = shareCode();
        List<String> found = AdvancedShareCodeGenerator.extractPasswordsFromText("快来接单 " + code + " 复制打开");
        assertEquals(Collections.singletonList(code), found);
        assertEquals("88017", AdvancedShareCodeGenerator.parsePassword(found.get(0)).get("taskid"));
    }

    @Test
    public void alteredOrForeignCodeIsRefused() {
        String code = shareCode();
        char last = code.charAt(code.length() - 1);
        // Swaps the last character for 'A', or for 'B' when it already is 'A', so the altered code
        // always differs from the real one in exactly one place.
        String altered = code.substring(0, code.length() - 1) + (last == 'A' ? 'B' : 'A');
        assertNull(AdvancedShareCodeGenerator.parsePassword(altered));
        assertNull(AdvancedShareCodeGenerator.parsePassword("hello world"));
        assertNull(AdvancedShareCodeGenerator.generatePassword());
    }
}
