/*
 * Plain mutable holder for one extra entry in the share panel.
 */
package unnamed;

/**
 * 分享面板上的额外条目，如“举报”、“删除”等
 */
public class ExtraOpItem {
    public String label; // 条目名称
    public int iconResId; // 图标
    public Object order;
}
