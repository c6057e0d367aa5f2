/*
 * Checks whether the logged-in user carries a given tag id, by looking for a constant's id in the
 * user's comma-separated tag string.
 */
package com.daltevia.ailinggong.manager.enums;

import android.text.TextUtils;

import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.model.User;

import java.util.Arrays;
import java.util.List;

public enum UserTagEnum {

    NEW_TASK_UPLOAD_PAGE(-1, 2238, 410),
    ;

    private final int devTag;
    private final int ciTag;
    private final int releaseTag;

    UserTagEnum(int devTag, int ciTag, int releaseTag) {
        this.devTag = devTag;
        this.ciTag = ciTag;
        this.releaseTag = releaseTag;
    }

    /**
     * Returns only the release id, so check looks for 410 for the single constant.
     */
    public int getTagId() {
        return releaseTag;
    }

    /**
     * 用於檢測當前用戶是否命中該 TAG
     */
    public boolean check() {
        User currentUser = BizLogic.getCurrentUser();
        if (currentUser == null || TextUtils.isEmpty(currentUser.tag)) {
            return false;
        }
        int tagId = getTagId();
        if (tagId < 0) {
            return false;
        }
        // Matching compares whole strings after splitting on commas, so "410" matches "12,410" but
        // not "4100", nor " 410" with a leading space.
        List<String> tagIdList = Arrays.asList(currentUser.tag.split(","));
        return tagIdList.contains(String.valueOf(tagId));
    }

}
