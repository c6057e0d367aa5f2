/* Stand-in for the Weex SDK's WXComponentProp (not served by any registry): names the page attribute a
   component setter handles; runtime-retained marker only. */
package com.taobao.weex.ui.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WXComponentProp {

    /** The attribute name. */
    String name();
}
