/*
 * Tracks one image picked for upload: its local path, the compressed file that is finally sent,
 * separate compression and upload status codes, and the server's result. clone makes a copy that
 * owns its own copy of the result. cloneStatus copies only the progress fields onto another item,
 * for example to carry progress over to a fresh instance.
 */
package com.prinodor.mmbang.vo;

public class UploadImageItem extends BaseVO implements Cloneable
{

    public String       path;
    public boolean      isRemoved;                              //已删除(网络图片)
    public boolean      isAdd;
    public boolean      isGif;                                  //是否Gif

    public String       compressed_path;                        //最终上传文件路径
    /**
     * The compression and upload codes are two separate groups that both use the values 0 to 3, so
     * each state field must only be compared with the constants of its own group.
     */
    public int          compressed_state     = COMPRESS_READY; //压缩状态
    public int          upload_state         = STATE_READY;    //图片上传状态
    public UploadImgResultVo                uploadResult;       //上传结果对象


    /**
     * 压缩状态
     */
    public static final int COMPRESS_READY = 0; // 压缩准备
    public static final int COMPRESS_ING   = 1; // 压缩中
    public static final int COMPRESS_FINISH = 2; // 压缩成功
    public static final int COMPRESS_FAIL   = 3; // 压缩失败



    /**
     * 上传状态
     */
    public static final int STATE_READY     = 0; // 准备好  准备上传
    public static final int STATE_UPLOADING = 1; // 上传中
    public static final int STATE_SUCCESS   = 2; // 上传成功
    public static final int STATE_FAIL      = 3; // 上传失败




    @Override
    public UploadImageItem clone()
    {
        UploadImageItem o = null;
        try
        {
            o = (UploadImageItem) super.clone();
        } catch (CloneNotSupportedException e)
        {
        }

        // Only uploadResult gets its own clone, so changing the copy's result leaves the
        // original's result alone. Every other field is copied as super.clone() leaves it.
        if (uploadResult != null)
        {
            o.uploadResult = uploadResult.clone();
        }

        return o;
    }

    /**
     * Copies compressed_path, compressed_state, upload_state and uploadResult onto targetItem.
     * path, isGif, isRemoved and isAdd on the target are untouched. uploadResult is shared as the
     * same object, not cloned.
     */
    public void cloneStatus(UploadImageItem targetItem)
    {
        targetItem.compressed_path = this.compressed_path;
        targetItem.compressed_state = this.compressed_state;

        targetItem.upload_state = this.upload_state;
        targetItem.uploadResult = uploadResult;
    }

}
