/* Stand-in for the Weex SDK's BasicComponentData (not served by any registry): the description of a
   component node from the page; only passed through component constructors here, so it holds nothing. */
package com.taobao.weex.ui.action;

public class BasicComponentData {
}
