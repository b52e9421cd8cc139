/*
 * Starts PhotoSelectorActivity for a result from either an activity or a fragment, with a
 * PhotoParam under the extra "param". Later it turns the list that the selector returns under
 * "imgUrlList" into the list handed to a PhotoPickCallback. The setters must run before pickPhoto,
 * since the param is put into the intent when pickPhoto runs. handleResult reads the same param
 * object, so the crop flag at result time decides what it hands on. createCropIntent is a static
 * helper that builds a crop request from any PhotoParam and does not touch the picker's state.
 */
package com.prinodor.mmbang.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.prinodor.mmbang.activity.PhotoSelectorActivity;
import com.prinodor.mmbang.entity.PhotoModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.PhotoPickCallbacks;

/**
 * Lets the user pick one photo from the gallery or the camera through PhotoSelectorActivity,
 * cropped to a given size if asked, and hands it to the caller from its onActivityResult.
 */
public class PhotoPicker {

    /** Request code of the pick; the screen's onActivityResult hands its result to handleResult. */
    public static final int REQUEST_PICK_PHOTO = 3001;

    /** What PhotoSelectorActivity is told: how many photos may be taken and whether to crop. */
    public static class PhotoParam implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Defaults to one photo. Nothing in this class changes it, so a picker asks for at most
         * one unless a caller sets the field.
         */
        public int mMaxCount = 1;
        public boolean mNeedCrop;
        /**
         * A width or height of zero or less means no fixed size. createCropIntent then uses an
         * aspect of 1 for that side and sets no output size.
         */
        public int mCropWidth;
        public int mCropHeight;
    }

    /**
     * Exactly one of activity and fragment is non-null, depending on the constructor used, and
     * pickPhoto branches on fragment.
     */
    private final Activity activity;
    private final Fragment fragment;
    /**
     * One param per picker, shared by pickPhoto and handleResult.
     */
    private final PhotoParam param = new PhotoParam();

    public PhotoPicker(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PhotoPicker(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void setCrop(boolean crop) {
        param.mNeedCrop = crop;
    }

    public void setCropSize(int width, int height) {
        param.mCropWidth = width;
        param.mCropHeight = height;
    }

    /** Opens the photo selector. */
    public void pickPhoto() {
        // A fragment starts the request itself so that its own onActivityResult receives
        // REQUEST_PICK_PHOTO. The intent's context is the fragment's host activity.
        if (fragment != null) {
            Intent intent = new Intent(fragment.getActivity(), PhotoSelectorActivity.class);
            intent.putExtra("param", param);
            fragment.startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } else {
            Intent intent = new Intent(activity, PhotoSelectorActivity.class);
            intent.putExtra("param", param);
            activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
        }
    }

    /**
     * Hands the picked photos to the callback; other requests, a cancelled pick and an empty one
     * are ignored. A cropped photo is handed on as the photo itself.
     */
    @SuppressWarnings("unchecked")
    public void handleResult(int requestCode, int resultCode, Intent data,
                             PhotoPickCallbacks.PhotoPickCallback callback) {
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The cast is unchecked; the selector is expected to return a serializable List of
        // PhotoModel under this key.
        List<PhotoModel> picked = (List<PhotoModel>) data.getSerializableExtra("imgUrlList");
        if (picked == null || picked.isEmpty()) {
            return;
        }
        List<PhotoModel> photos = new ArrayList<PhotoModel>();
        for (PhotoModel model : picked) {
            // With cropping on, the thumb path is used only if that file exists and is non-empty,
            // since File.length gives 0 for a missing file. Otherwise the original model is passed
            // on.
            if (param.mNeedCrop && model.getThumbPath() != null && new File(model.getThumbPath()).length() > 0) {
                photos.add(new PhotoModel(model.getThumbPath()));
            } else {
                photos.add(model);
            }
        }
        // Reached only when at least one photo came back. The list has the same size and order as
        // the selector's.
        callback.onPhotosPicked(photos);
    }

    /** The system's crop screen, cropping the image at in to the param's size and writing it to out. */
    public static Intent createCropIntent(Uri in, Uri out, PhotoParam param) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", "true");
        // For example, width 300 and height 200 give aspect 300:200 and output 300x200. Width 0
        // instead gives aspect 1:200 and no output size.
        intent.putExtra("aspectX", param.mCropWidth > 0 ? param.mCropWidth : 1);
        intent.putExtra("aspectY", param.mCropHeight > 0 ? param.mCropHeight : 1);
        if (param.mCropWidth > 0 && param.mCropHeight > 0) {
            intent.putExtra("outputX", param.mCropWidth);
            intent.putExtra("outputY", param.mCropHeight);
        }
        intent.putExtra("scale", true);
        // No bitmap comes back in the result; the cropped image goes to out instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", "JPEG");
        return intent;
    }
}
