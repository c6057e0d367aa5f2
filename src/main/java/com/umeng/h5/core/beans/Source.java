/*
 * Lists the platforms a user account can come from, each with a lowercase string form used when a
 * CommUser is parcelled. convertEnum turns such a string back into a constant by scanning all
 * constants, and it returns null when nothing matches, so callers such as CommUser must accept a
 * null source.
 */
package com.umeng.h5.core.beans;

import android.text.TextUtils;

/**
 * 自有帐号来源平台
 */
public enum Source {
	SINA {
		@Override
		public String toString() {
			return "sina";
		}
	},
	QQ {
		@Override
		public String toString() {
			return "qq";
		}
	},
	WEIXIN {
		@Override
		public String toString() {
			return "wxsession";
		}
	},
	RENREN {
		@Override
		public String toString() {
			return "renren";
		}
	},
	DOUBAN{
		@Override
		public String toString() {
			return "douban";
		}
	},
	QZONE {

		@Override
		public String toString() {
			return "qzone";
		}
	},
	TENCENT {
		@Override
		public String toString() {
			return "tencent";
		}
	},
	FACEBOOK {
		@Override
		public String toString() {
			return "facebook";
		}
	},
	TWITTER {
		@Override
		public String toString() {
			return "twitter";
		}
	},
	YIXIN {
		@Override
		public String toString() {
			return "yixin";
		}
	},
		INSTAGRAM {
		@Override
		public String toString() {
			return "instagram";
		}
	},
	TUMBLR {
		@Override
		public String toString() {
			return "tumblr";
		}
	},
	LINE {
		@Override
		public String toString() {
			return "line";
		}
	},
	KAKAO_TALK {
		@Override
		public String toString() {
			return "kakaotalk";
		}
	},
	FLICKR {
		@Override
		public String toString() {
			return "flickr";
		}
	},
	SELF_ACCOUNT{
		@Override
		public String toString() {
			return "self_account";
		}
	},
	OTHER {
		@Override
		public String toString() {
			return "other";
		}
	};

	/**
	 * Compares the argument with each constant's toString rather than its name, so "wxsession"
	 * gives WEIXIN while "WEIXIN" gives null; null, empty or unmatched strings also return null.
	 */
	public static Source convertEnum(String source) {
		if (!TextUtils.isEmpty(source)) {
			Source[] sources = values();
			for (Source tmp : sources) {
				if (tmp.toString().equals(source)) {
					return tmp;
				}
			}
		}

		return null;
	}
}
