/* Stand-in for the Weex SDK's WXModuleAnno (not served by any registry): marks a module method as callable
   from JS; runtime-retained marker only. */
package com.taobao.weex.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WXModuleAnno {

    /** Whether the method should run on the UI thread. */
    boolean runOnUIThread() default true;
}
