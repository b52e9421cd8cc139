/*
 * Lists share targets, each with a lowercase name and an int value; 1, 2, 4 and 8 are distinct
 * bits, NONE is 0.
 */
package com.prinodor.mmbang.test;

public enum MMBShareType {

    NONE("none", 0),
    WECHAT_FRIEND("wechat_friend", 1),
    WECHAT_MOMENT("wechat_moment", 2),
    QQ("qq", 4),
    SINA_WEIBO("sinaweibo", 8);

    private MMBShareType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    private String name;
    private int value;

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Exact, case-sensitive scan; "QQ", null or any unknown name yields NONE, never null.
     */
    public static MMBShareType getShareTypeByName(String name) {
        for (MMBShareType shareType : values()) {
            if (shareType.getName().equals(name)) {
                return shareType;
            }
        }
        return NONE;
    }
}
