/*
 * Turns each five-field CSV record into an Object array of the same strings in order.
 */
package br.edu.welrono.serialviterbi.util;

import com.googlecode.jcsv.reader.CSVEntryParser;

public class RSSIEntryParser implements CSVEntryParser<Object[]>{
    @Override
    public Object[] parseEntry(String... data){
        // Records with any other field count are rejected with an exception.
        if(data.length != 5){
            throw new IllegalArgumentException("data is not a valid record");
        }
        Object[] dados = new Object[5];
        dados[0] = data[0];
        dados[1] = data[1];
        dados[2] = data[2];
        dados[3] = data[3];
        dados[4] = data[4];
        return dados;
    }
}
