/*
 * Mutable record for one download: source URL, local path, display name, total size,
 * active/paused/done flags, an optional tag and a listener.
 */
package unnamed;

/**
 * 单个下载任务
 */
public class FileTask {
    /// 源链接地址
    public String url;
    //  本地存储文件地址
    public String localPath;
    // 说明性文件名
    public String fileName;

    /// 当前任务状态 是否 可用
    public boolean active = true;
    /// 下载的总大小
    public long totalBytes;
    ///  暂停下载状态
    public boolean paused = false;
    /// 下载成功或者失败
    public boolean done = false;
    public String tag;
    public TaskCallback listener;

    /**
     * Both listener methods receive the task itself, one with a string value and one without.
     */
    public interface TaskCallback {
        void valueCallback(FileTask task, String value);
        void noCallback(FileTask task);
    }
}
