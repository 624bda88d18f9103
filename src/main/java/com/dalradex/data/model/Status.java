package com.dalradex.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A post's status. PostMeta.Builder stores its toString() (the constant's name), and
 * DbUtils.getPostStatus reads that name back; the API sends it in lower case.
 */
public enum Status {
    @SerializedName("published")
    PUBLISHED,
    @SerializedName("draft")
    DRAFT,
    @SerializedName("scheduled")
    SCHEDULED
}
