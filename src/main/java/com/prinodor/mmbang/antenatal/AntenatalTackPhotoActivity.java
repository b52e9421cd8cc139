/*
 * Fills the base class's initData and initViews with empty bodies; a subclass that needs setup
 * overrides them again.
 */
package com.prinodor.mmbang.antenatal;

/**
 * Base of the antenatal report screens, whose content is a fragment that takes and uploads the
 * report photos and receives the results forwarded from its activity: the screen itself has no
 * data or views of its own to set up.
 */
public abstract class AntenatalTackPhotoActivity extends AntenatalBaseActivity {

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
	}
}
