/*
 * Gives the host HomeVideoFragment through FragmentProvider: its class for lookup and a new
 * instance on each createFragment call.
 */
package com.yixia.verhvideo.video;

import com.yixia.bridge.host.FragmentProvider;
import com.yixia.fragmentmanager.SupportFragment;
import com.yixia.verhvideo.video.ui.HomeVideoFragment;

public class VideoFragmentProvider implements FragmentProvider {
    @Override
    public Class<? extends SupportFragment> getFragmentClass() {
        return HomeVideoFragment.class;
    }

    @Override
    public SupportFragment createFragment() {
        return new HomeVideoFragment();
    }
}
