/* Stand-in for the Weex SDK's InitConfig (not served by any registry): holds the image adapter given
   to its Builder; nothing here loads images, since no JS page runs. */
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class InitConfig {

    private final IWXImgLoaderAdapter imgAdapter;

    private InitConfig(Builder builder) {
        this.imgAdapter = builder.imgAdapter;
    }

    public static class Builder {
        private IWXImgLoaderAdapter imgAdapter;

        public Builder() {
        }

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            this.imgAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
