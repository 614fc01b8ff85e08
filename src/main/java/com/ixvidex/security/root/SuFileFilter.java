package com.ixvidex.security.root;

import com.ixvidex.st.utils.NativeLoader;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

final class SuFileFilter implements FileFilter {

    private DataCollector target;

    SuFileFilter(DataCollector data) {
        target = data;
    }

    @Override
    public final boolean accept(File pathname) {
        // The whole file name must match the pattern. The stored collector is not used.
        return Pattern.matches(NativeLoader.decode("cqwX4(?Z")
                , pathname.getName());
    }
}
