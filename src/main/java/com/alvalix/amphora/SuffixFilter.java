package com.alvalix.amphora;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts files whose names end with the given suffix.
 */
public class SuffixFilter implements FilenameFilter
{

    private String suffix;

    /**
     * Constructor taking in desired suffix.
     *
     * @param suffix
     * <p>
     * e.g. SuffixFilter("xml")
     */
    public SuffixFilter(String suffix)
    {
        this.suffix = suffix;
    }

    /**
     * Tests whether a file name should be included.
     *
     * @param name the file name to test
     *
     */
    @Override
    public boolean accept(File file, String name)
    {
        // Only the file name is lower-cased, so the suffix must be given in lower case. No dot is
        // required, so "xml" also matches "fooxml".
        if (name.toLowerCase().endsWith(suffix))
        {
            return true;
        }
        return false;
    }
}
