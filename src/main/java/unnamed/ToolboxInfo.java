/*
 * Carries a single toolbox id string supplied at construction.
 */
package unnamed;

/**
 * 自定义Toolbox协议信息
 *
 */
public class ToolboxInfo {
    public String toolboxId;
    public ToolboxInfo(String toolboxId) {
        this.toolboxId = toolboxId;
    }
}
