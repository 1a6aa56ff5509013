/*
 * Turns a stream of comma-separated lines into a list holding one String array per line, closing
 * the stream when done.
 */
package com.albevo.vesta.guide;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CSVFile {
    InputStream inputStream;

    public CSVFile(InputStream inputStream){
        this.inputStream = inputStream;
    }

    /**
     * A plain comma split with no quote handling; String.split drops trailing empty fields, so the
     * line a,b,, yields two entries. The stream is closed in finally, so each instance can be read
     * only once.
     */
    public List read(){
        List resultList = new ArrayList();
        String csvLine;
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            while ((csvLine = reader.readLine()) != null) {
                String[] row = csvLine.split(",");
                resultList.add(row);
            }
        }
        catch (IOException ex) {
            throw new RuntimeException("Error in reading CSV file: "+ex);
        }
        finally {
            try {
                inputStream.close();
            }
            catch (IOException e) {
                throw new RuntimeException("Error while closing input stream: "+e);
            }
        }
        return resultList;
    }
}
