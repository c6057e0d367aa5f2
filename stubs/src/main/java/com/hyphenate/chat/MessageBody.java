/* Stand-in base for the Hyphenate kefu SDK's message bodies (not served by any registry). */
package com.hyphenate.chat;

public abstract class MessageBody {
}
