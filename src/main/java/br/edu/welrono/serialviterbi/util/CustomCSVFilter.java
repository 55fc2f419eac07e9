/*
 * Keeps only CSV entries whose first field, read as a String, equals the value given at
 * construction.
 */
package br.edu.welrono.serialviterbi.util;

import com.googlecode.jcsv.reader.CSVEntryFilter;

public class CustomCSVFilter implements CSVEntryFilter<Object[]> {

    private String cel;

    public CustomCSVFilter(String cel) {
        this.cel = cel;
    }

    @Override
    public boolean match(Object[] data) {
        return (((String) data[0]).equals(cel));
    }
}
