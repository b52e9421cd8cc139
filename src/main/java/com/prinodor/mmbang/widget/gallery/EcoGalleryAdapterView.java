/*
 * Gallery-side counterpart of AdapterView. It exposes the adapter and declares click and selection
 * listeners whose parent argument is the gallery itself rather than a platform AdapterView.
 */
package com.prinodor.mmbang.widget.gallery;

import android.view.View;
import android.widget.Adapter;

/**
 * The adapter view of an EcoGallery as its item listeners see it.
 */
public interface EcoGalleryAdapterView<T extends Adapter> {
	T getAdapter();

	interface OnItemClickListener {
		void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id);
	}

	interface OnItemSelectedListener {
		void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(EcoGalleryAdapterView<?> parent);
	}
}
