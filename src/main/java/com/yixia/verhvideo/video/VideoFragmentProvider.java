package com.yixia.verhvideo.video;

import com.yixia.bridge.host.FragmentProvider;
import com.yixia.fragmentmanager.ManagedFragment;
import com.yixia.verhvideo.video.ui.HomeVideoFragment;

/**
 * Both methods must name the same fragment class.
 */
public class VideoFragmentProvider implements FragmentProvider {
    @Override
    public Class<? extends ManagedFragment> getFragmentClass() {
        return HomeVideoFragment.class;
    }

    @Override
    public ManagedFragment createFragment() {
        return new HomeVideoFragment();
    }
}
