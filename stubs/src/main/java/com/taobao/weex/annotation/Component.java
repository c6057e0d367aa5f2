/* Stand-in for the Weex SDK's @Component (not served by any registry): class-level options of a native
   component; runtime-retained marker only. */
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Component {

    /** Whether the component's view is created lazily. */
    boolean lazyload() default true;
}
