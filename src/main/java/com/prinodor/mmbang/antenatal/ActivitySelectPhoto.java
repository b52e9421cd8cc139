/*
 * Lets the user pick gallery photos folder by folder and returns their paths. A folder list
 * fragment fills R.id.content. Opening a folder adds a grid fragment on top of it, and back
 * removes that grid before leaving the screen. The selection lives in selectedPhotos.
 * updateSelection and removeSelected change it and push it to the selected-photos fragment or the
 * grid, then refresh the count label and the upload action. Upload returns the paths as the
 * "images" extra with RESULT_OK.
 */
package com.prinodor.mmbang.antenatal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.prinodor.mmbang.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ImageLoader;
import unnamed.PhotoFolderFragment;
import unnamed.PhotoGridFragment;
import unnamed.SafeToast;
import unnamed.SelectedPhotoFragment;

public class ActivitySelectPhoto extends AntenatalBaseActivity {
    
    private TextView countText;
    
    /**
     * Maps each folder key to its photos, as returned by queryGallery. showFolderPhotos looks
     * folders up by that key.
     */
    private Map<String, List<PickPhotoUtil.Photo>> photosByFolder;
    
    /**
     * Kept in the order photos were added, so the returned paths follow the order of selection.
     */
    private List<PickPhotoUtil.Photo> selectedPhotos = new ArrayList<PickPhotoUtil.Photo>();
    
    private PhotoGridFragment photoPickFragment;
    
    private SelectedPhotoFragment selectedFragment;
    
    private ImageLoader imageLoader;
    
    /**
     * True while a folder grid is added on top of the folder list. Back uses it to decide whether
     * to remove the grid or leave the screen.
     */
    private boolean pickerShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antenatal_select_photo);
        
        photosByFolder = PickPhotoUtil.queryGallery(this);
        imageLoader = new ImageLoader(this);
        
        // An empty gallery only shows a toast. The folder fragment is still added.
        if (photosByFolder.size() == 0) {
            SafeToast.showToast(this,"亲，没有找到照片哦~");
        }
        
    	// The limit defaults to 6 when the extra is missing and is passed on to the folder
    	// fragment, which hands it to showFolderPhotos.
    	int maxCount = getIntent().getIntExtra("max_count", 6);
    	
    	Fragment fragment = PhotoFolderFragment.newInstance(photosByFolder, maxCount);
    	getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
    	
    	selectedFragment = SelectedPhotoFragment.newInstance(selectedPhotos);
    	getSupportFragmentManager().beginTransaction().add(R.id.selectedPhotos, selectedFragment).commit();
    	
        countText = (TextView)findViewById(R.id.photoNumber);
    }
    
    public void showFolderPhotos(String folder, int maxCount) {
    	photoPickFragment = PhotoGridFragment.newInstance(photosByFolder.get(folder), selectedPhotos, maxCount);
    	// The grid is added rather than replaced, so the folder list stays underneath and shows
    	// again when back removes the grid.
    	getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_from_right_new, R.anim.out_to_left_new).add(R.id.content, photoPickFragment).commit();
    	pickerShown = true;
    }
    
    public ImageLoader getImageLoader() {
    	
    	return imageLoader;
    }
    
    @Override
    protected void initHeader() {
    	super.initHeader();
    	
    	setTitle("选择照片");
    	setRightText("上传");
    	// Upload starts disabled and is enabled by updateSelectedCount once at least one photo is
    	// selected.
    	navViews.rightIcon.setEnabled(false);
    	navViews.rightContainer.setEnabled(false);
    	
    	setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    	
    	setRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				List<String> files = new ArrayList<String>();
				// Collects the paths in selection order. The result is sent even if the selection
				// was emptied, but the action is disabled at zero.
				for (PickPhotoUtil.Photo photo : selectedPhotos) {
					files.add(photo.path);
				}
				
				intent.putExtra("images", (Serializable) files);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }
    
    @Override
    public void onBackPressed() {
    	// While a grid is showing, back removes only the grid and clears the flag, so a second
    	// back leaves the screen.
    	if (pickerShown) {
    		getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_from_right_new, R.anim.out_to_left_new).remove(photoPickFragment).commit();
    		pickerShown = false;
    	} else {
    		super.onBackPressed();
    	}
    }
    
    /**
     * Removal drops the first equal entry. This method refreshes the selected-photos fragment and
     * the count, but not the grid.
     */
    public void updateSelection(PickPhotoUtil.Photo photo, boolean isAdd) {
    	if (isAdd) {
    		selectedPhotos.add(photo);
    	} else {
    		selectedPhotos.remove(photo);
    	}
    	
    	selectedFragment.replacePhotos(selectedPhotos);
    	
    	updateSelectedCount();
    }
    
    /**
     * Refreshes the count and the grid with the new selection, but not the selected-photos
     * fragment.
     */
    public void removeSelected(PickPhotoUtil.Photo photo) {
    	selectedPhotos.remove(photo);
    	updateSelectedCount();
    	
    	photoPickFragment.updatePhotos(selectedPhotos);
    }
    
    /**
     * The label shows the current size, for example "已选择的照片(3)：" for three photos. A count of 0
     * disables both the upload container and its icon, and any other count enables both.
     */
    private void updateSelectedCount() {
    	int count = selectedPhotos.size();
        countText.setText("已选择的照片(" + count + ")：");
        if (count == 0) {
        	navViews.rightContainer.setEnabled(false);
        	navViews.rightIcon.setEnabled(false);
        } else {
        	navViews.rightContainer.setEnabled(true);
        	navViews.rightIcon.setEnabled(true);
        }
    }
    
    @Override
    protected void onDestroy() {
    	
    	super.onDestroy();
    }
    
}
